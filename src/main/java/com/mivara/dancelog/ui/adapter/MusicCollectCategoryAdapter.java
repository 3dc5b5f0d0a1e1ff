/*
 * Shows collected music grouped by category as tiles with a name and picture, hiding the play
 * count view of the music_category_list_item layout. Each entry's cate supplies the tile, and a
 * tap hands that entry's list of MusicInfo to MusicListActivity. Inside UserCollectActivity the
 * screen is started for a result with request code 11; anywhere else it is started plainly.
 */
package com.mivara.dancelog.ui.adapter;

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
import com.mivara.dancelog.model.MusicCollectCategoryInfo;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.ui.music.MusicListActivity;
import com.mivara.dancelog.ui.user.UserCollectActivity;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.Utils;

import java.util.ArrayList;

/**
 * 收藏多音乐分类的adapter
 */
public class MusicCollectCategoryAdapter extends BaseRecyclerAdapter<MusicCollectCategoryInfo> {

    /**
     * Only the image container's height is set from picSize, so its width stays as the layout
     * defines it.
     */
    private int picSize;
    private boolean edit;
    private int colums;

    public MusicCollectCategoryAdapter(Context context, int picSize, int colums) {
        super(context);
        this.picSize = picSize;
        this.colums = colums;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(layoutInflater.inflate(R.layout.music_category_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        MusicCollectCategoryInfo info = datas.get(i);
        // When cate is null, the name and picture are cleared.
        if (info.cate != null) {
            holder.nameTv.setText(info.cate.name);
            if (!TextUtils.isEmpty(info.cate.pic)) {
                holder.iv.setImageURI(Uri.parse(Utils.getImgUrl(info.cate.pic)));
            } else {
                holder.iv.setImageURI((Uri) null);
            }
        } else {
            holder.nameTv.setText("");
            holder.iv.setImageURI((Uri) null);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iv;
        private TextView nameTv, playNumTv;
        private RelativeLayout imgContainerLayout;
        View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            playNumTv = (TextView) itemView.findViewById(R.id.tv_play_num);
            iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            imgContainerLayout = (RelativeLayout) itemView.findViewById(R.id.layout_img_container);
            playNumTv.setVisibility(View.GONE);
            this.itemView = itemView;
            ViewGroup.LayoutParams layoutParams = imgContainerLayout.getLayoutParams();
            layoutParams.height = picSize;
            imgContainerLayout.setLayoutParams(layoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION comes up when the holder's item has been removed or a layout is
                    // pending, and indexing datas with it would be out of range, so the tap is
                    // dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ArrayList<MusicInfo> musicInfos = getDatas().get(getAdapterPosition()).list;
                    // Starting through UserCollectActivity's own startActivityForResult with code
                    // 11 sends the result back to that activity's onActivityResult.
                    if (context instanceof UserCollectActivity) {
                        LogUtils.i("startActivityForResult====>");
                        ((UserCollectActivity) context).startActivityForResult(MusicListActivity.actionToView(context, 0, musicInfos), 11);
                    } else {
                        context.startActivity(MusicListActivity.actionToView(context, 0, musicInfos));
                    }
                }
            });
        }
    }
}
