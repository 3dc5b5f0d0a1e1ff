/*
 * Binds course review rows, each showing the reviewer's picture, star score, time, name and a
 * purchased-lessons count. setDatas replaces the list held by BaseRecyclerAdapter and redraws
 * every row. Each row's views are looked up once in ViewHolder and reused on later binds.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.CourseCommentInfo;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.views.StarLayout;

import java.util.List;

public class CourseEvaluateAdapter  extends BaseRecyclerAdapter<CourseCommentInfo.DataBean.ListBean> {
    private Context context;

    public CourseEvaluateAdapter(Context context) {
        super(context);
        this.context = context;
    }


    public void setDatas(List<CourseCommentInfo.DataBean.ListBean> list) {
        // The caller's list is kept as given rather than copied, so later changes to it show up at
        // the next redraw.
        super.datas = list;
        this.notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = layoutInflater.inflate(R.layout.item_course_evaluate,parent,false);
        return new ViewHolder(mView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Rows with a null list, an out-of-range index or a null element are left as previously
        // bound rather than cleared.
        if (datas != null && i <= datas.size() - 1 && datas.get(i) != null) {

            final CourseCommentInfo.DataBean.ListBean data = datas.get(i);
            ViewHolder holder = (ViewHolder) viewHolder;

            holder.coverIv.setImageURI(Uri.parse(data.getPic()));
            holder.star_layout.setStar(data.getScore());
            holder.tv_time.setText(StringUtils.getStrText(data.getCreate_time()));
            holder.tv_name.setText(StringUtils.getStrText(data.getUsername()));
            // The count label wraps getBuy_num in a fixed prefix and suffix, so a value of 3
            // becomes 已购3节.
            holder.tv_sub.setText("已购"+data.getBuy_num()+"节");

        }
    }

    private VideoPalyListAdapter.OnClickLister onClickLister;

    public void setOnClickLister(VideoPalyListAdapter.OnClickLister onClickLister) {
        this.onClickLister = onClickLister;
    }

    public interface OnClickLister {
        void onClick(int postion);
    }

    /**
     * Looks up the five child views once per inflated row, so later binds reuse them without
     * calling findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverIv;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_sub;
        public StarLayout star_layout;

        public ViewHolder(View view) {
            super(view);
            coverIv = (ImageView) view.findViewById(R.id.iv);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time =  view.findViewById(R.id.tv_time);
            tv_sub =  view.findViewById(R.id.tv_sub);
            star_layout = (StarLayout) view.findViewById(R.id.star_layout);
        }

    }
}
