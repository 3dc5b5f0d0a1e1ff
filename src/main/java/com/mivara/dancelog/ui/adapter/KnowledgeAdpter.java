/*
 * Binds article summaries into rows of the item_knowledge layout, showing a picture, title,
 * subtitle, an optional category tag, creation time and read count. Items come from the datas list
 * and layoutInflater that this class uses from BaseRecyclerAdapter. Each row's click handler is
 * attached once, when its ViewHolder is built, and opens KnowledgeDetailActivity with the tapped
 * article's id as a string.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.ArticleListInfo;
import com.mivara.dancelog.ui.activity.KnowledgeDetailActivity;

public class KnowledgeAdpter extends BaseRecyclerAdapter<ArticleListInfo.DataBean.ListBean> {

    public KnowledgeAdpter(Context context) {
        super(context);
        // The context is kept in the private field declared at the bottom, which the ViewHolder
        // click handler reads to start the detail screen.
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_knowledge, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_top, tv_course_sub, tv_left;
        public SimpleDraweeView iv_course;
        public TextView tv_time_kn, tv_read_kn;

        public ViewHolder(View view) {
            super(view);
            iv_course = (SimpleDraweeView) view.findViewById(R.id.iv_course);
            tv_top = (TextView) view.findViewById(R.id.tv_top);
            tv_course_sub = (TextView) view.findViewById(R.id.tv_course_sub);
            tv_left = (TextView) view.findViewById(R.id.tv_left);
            tv_time_kn = (TextView) view.findViewById(R.id.tv_time_kn);
            tv_read_kn = (TextView) view.findViewById(R.id.tv_read_kn);
            // The listener is attached once per holder rather than on every bind, so it looks up
            // the row's position when the tap happens instead of capturing a bound position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is reported while the holder is being removed or the data has
                    // changed but layout has not yet run; returning here avoids indexing datas
                    // with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Appending "" turns the numeric id into the String the detail screen takes,
                    // e.g. id 42 becomes "42".
                    KnowledgeDetailActivity.start(context, datas.get(getAdapterPosition()).getId() + "");
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleListInfo.DataBean.ListBean listBean = datas.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.iv_course.setImageURI(listBean.getPic());
        viewHolder.tv_top.setText(listBean.getTitle());
        viewHolder.tv_course_sub.setText(listBean.getSub_title());
        String category = listBean.getCategory();
        // A null or empty category hides the tag with GONE so it takes no space. The else branch
        // restores VISIBLE because a recycled holder may have been hidden for an earlier row.
        if (TextUtils.isEmpty(category)) {
            viewHolder.tv_left.setVisibility(View.GONE);
        } else {
            viewHolder.tv_left.setVisibility(View.VISIBLE);
            viewHolder.tv_left.setText(category);
        }
        viewHolder.tv_time_kn.setText(listBean.getCreate_time());
        // The read count is followed by a fixed suffix, e.g. a count of 120 shows "120阅读".
        viewHolder.tv_read_kn.setText(listBean.getRead_num() + "阅读");
    }

    public interface OnClickLister {
        void onClick(int position);
    }

    private DanceHouseAdpter.OnClickLister onClickLister;

    public void setOnClickLister(DanceHouseAdpter.OnClickLister onClickLister) {

        this.onClickLister = onClickLister;

    }

    /**
     * Assigned in the constructor and used only by the ViewHolder click handler.
     */
    private Context context;

}
