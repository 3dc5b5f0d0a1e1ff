/*
 * Grid adapter for the interest-category tiles, each showing a picture, a title and a play count.
 * Tapping a tile records an event and then, depending on type, either opens the category's album
 * detail screen or opens a download list for it and closes the current activity. The separate
 * course label opens the course screen for the category. Clicks resolve the item from the current
 * adapter position at tap time and ignore taps on holders without a position.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.MusicCategoryList;
import com.mivara.dancelog.ui.activity.CourseActivity;
import com.mivara.dancelog.ui.music.DowloadMusicListActivity;
import com.mivara.dancelog.ui.music.MusicAlbumDetailActivity;
import com.mivara.dancelog.utils.EventUtil;

/**
 * 音乐主页--兴趣舞曲
 */
public class MusicMainChouseSecondAdapter extends BaseRecyclerAdapter<MusicCategoryList.InterestCategoryBean> {
    /**
     * With 0, the default, a tap opens the album detail. Any other value opens the download list
     * with 3 and finishes the host, so the context must then be an Activity because it is cast to
     * one.
     */
    private int type=0;
    public MusicMainChouseSecondAdapter(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.music_main_chouse_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null or empty list binds nothing, and the recycled row keeps its previous content.
        if(datas==null||datas.size()<=0) return;
        MusicCategoryList.InterestCategoryBean bean = datas.get(position);
        ViewHolder holder1= (ViewHolder) holder;
        // The image is set from the picture address, or cleared when none is present.
        if(!TextUtils.isEmpty(bean.pic)) {
            holder1.iv_chouse.setImageURI(Uri.parse(bean.pic));
        } else {
            holder1.iv_chouse.setImageURI((Uri) null);
        }
        holder1.tv_chouse_name.setText(bean.title);
        // Concatenating with an empty string turns play_num into text, so setText takes the
        // CharSequence overload rather than the one that expects a resource id.
        holder1.tv_number.setText(""+bean.play_num);

    }


    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_chouse_name;
        private TextView tv_number;
        private SimpleDraweeView iv_chouse;

        private TextView tv_rm_course;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_chouse_name =  itemView.findViewById(R.id.tv_chouse_name);

            tv_number =  itemView.findViewById(R.id.tv_number);
            iv_chouse = itemView.findViewById(R.id.iv_chouse);
            tv_rm_course= itemView.findViewById(R.id.tv_rm_course);
            tv_rm_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that has been removed or not yet laid out reports NO_POSITION, and
                    // indexing the list with it would fail, so the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CourseActivity.start(context,datas.get(getAdapterPosition()).id,datas.get(getAdapterPosition()).title);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    MusicCategoryList.InterestCategoryBean bean = MusicMainChouseSecondAdapter.this.getDatas().get(getAdapterPosition());
                    EventUtil.onEvent("舞曲之舞曲分类");
                    if(type==0) {
                        context.startActivity(MusicAlbumDetailActivity.actionToView(context, bean.id, bean.pic, bean.title,null));
                    }else{
                        DowloadMusicListActivity.start(context,3,String.valueOf(bean.id));
                        ((Activity)context).finish();
                    }
                }
            });
        }
    }
}
