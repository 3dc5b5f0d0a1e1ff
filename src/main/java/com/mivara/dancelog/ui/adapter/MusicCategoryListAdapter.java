/*
 * Lists music categories as tiles with a square picture, a title and a play count; the picture
 * size comes from the constructor and is applied once per inflated row. A tap records an EventUtil
 * event. Then, depending on the type given to setType, it either opens MusicAlbumDetailActivity
 * for the category or starts DowloadMusicListActivity with the category id and finishes the
 * current Activity.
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

public class MusicCategoryListAdapter extends BaseRecyclerAdapter<MusicCategoryList.MusicCategoryInfo> {
    public static final int TYPE_HEADER_BANNER = 1;
    public static final int TYPE_HEADER_MENU = 2;
    public static final int TYPE_ITEM = 0;
    private int itemSize;
    /**
     * The click listener reads this at tap time, so setType takes effect on the next tap without
     * rebinding; any value other than TYPE_ITEM takes the download list route.
     */
    private int type = TYPE_ITEM;

    public MusicCategoryListAdapter(Context context, int itemSize) {
        super(context);
        this.itemSize = itemSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(layoutInflater.inflate(R.layout.music_category_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Nothing is bound when the list is empty. Picture and title are only set when non-empty,
        // so a recycled row keeps its previous picture or title in that case, while play_num is
        // always set.
        if (datas != null && datas.size() > 0) {
            MusicCategoryList.MusicCategoryInfo musicCategoryInfo = datas.get(i);
            ViewHolder holder = (ViewHolder) viewHolder;
            if (!TextUtils.isEmpty(musicCategoryInfo.pic)) {
                holder.iv.setImageURI(Uri.parse(musicCategoryInfo.pic));
            }
            holder.playNumTv.setText(musicCategoryInfo.play_num);
            if (!TextUtils.isEmpty(musicCategoryInfo.title)) {
                holder.nameTv.setText(musicCategoryInfo.title);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView iv;
        private TextView nameTv, playNumTv;
        private RelativeLayout imgContainerLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            playNumTv = (TextView) itemView.findViewById(R.id.tv_play_num);
            iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            imgContainerLayout = (RelativeLayout) itemView.findViewById(R.id.layout_img_container);
            // Sizing happens once per holder, making every tile's image container itemSize by
            // itemSize px.
            ViewGroup.LayoutParams layoutParams = imgContainerLayout.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            imgContainerLayout.setLayoutParams(layoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The data index is one less than the adapter position, so adapter position 1
                    // opens datas[0].
                    MusicCategoryList.MusicCategoryInfo musicCategoryInfo = getDatas().get(getAdapterPosition() - 1);
                    EventUtil.onEvent("舞曲之舞曲分类");
                    if (type == TYPE_ITEM) {
                        context.startActivity(MusicAlbumDetailActivity.actionToView(context, musicCategoryInfo.id,
                                musicCategoryInfo.pic, musicCategoryInfo.title, null));
                    } else {
                        // The cast requires the context to be an Activity, and the current screen
                        // is closed right after the download list starts.
                        DowloadMusicListActivity.start(context, 3, String.valueOf(musicCategoryInfo.id));
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }
}
