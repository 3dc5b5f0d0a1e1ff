/*
 * Binds music category entries into rows showing a picture, a play count and a title, and routes a
 * row tap by type. With type 0, a tap opens the album detail screen for that category. With any
 * other type, a tap starts the download music list screen with mode 3 and the category id, then
 * closes the hosting activity. The data list, context and inflater come from BaseRecyclerAdapter.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.MusicCategoryList;
import com.mivara.dancelog.ui.music.DowloadMusicListActivity;
import com.mivara.dancelog.ui.music.MusicAlbumDetailActivity;
import com.mivara.dancelog.utils.EventUtil;

public class MusicMainSortSecondAdapter extends BaseRecyclerAdapter<MusicCategoryList
        .MusicCategoryInfo> {

    /**
     * The type is read when a row is tapped, not when it is bound, so calling setType also changes
     * what rows already on screen do.
     */
    private int type = 0;

    public MusicMainSortSecondAdapter(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout
                .music_new_category_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no data, nothing is bound, and the row keeps whatever its views already held.
        if (datas != null && datas.size() > 0) {
            MusicCategoryList.MusicCategoryInfo info = datas.get(position);
            ViewHolder tempHolder = (ViewHolder) holder;

            // An empty pic or title clears the image or text so a recycled row shows nothing old.
            if (!TextUtils.isEmpty(info.pic)) {
                tempHolder.iv.setImageURI(Uri.parse(info.pic));
            } else {
                tempHolder.iv.setImageURI((Uri) null);
            }
            // play_num is appended as is, so a value of 1200 shows as 1200次播放.
            tempHolder.playNumTv.setText(info.play_num+"次播放");
            if (!TextUtils.isEmpty(info.title)) {
                tempHolder.nameTv.setText(info.title);
            } else {
                tempHolder.nameTv.setText("");
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv, playNumTv;
        private SimpleDraweeView iv;
        private RelativeLayout imgContainerLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            playNumTv = (TextView) itemView.findViewById(R.id.tv_play_num);
            iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            imgContainerLayout = (RelativeLayout) itemView.findViewById(R.id.layout_img_container);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up at tap time, so the entry matches the row's
                    // current place in the list, not its place when the holder was made.
                    MusicCategoryList.MusicCategoryInfo info = getDatas().get(getAdapterPosition
                            ());
                    // A null entry in the list makes the tap do nothing, and no event is logged.
                    if (info == null) {
                        return;
                    }

                    // The event is logged before either branch runs, so both kinds of tap are
                    // counted.
                    EventUtil.onEvent("舞曲之舞曲分类");

                    // Type 0 opens the album detail for this category and passes its id, picture
                    // and title; any other value goes to the download list.
                    if (type == 0) {
                        context.startActivity(MusicAlbumDetailActivity.actionToView(context, info
                                .id, info.pic, info.title, null));
                    } else {
                        // This branch casts context to Activity, so the adapter must be built with
                        // an Activity context for it to work; the host is finished right after the
                        // list screen is started.
                        DowloadMusicListActivity.start(context, 3, String.valueOf(info.id));
                        ((Activity) context).finish();
                    }

                }
            });
        }
    }

}
