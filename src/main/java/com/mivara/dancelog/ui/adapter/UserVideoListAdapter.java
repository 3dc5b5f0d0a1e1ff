/*
 * Shows a user's videos as tiles with a Fresco cover image picSize tall and a play count. A tap
 * opens VideoActivity with the whole list and the tapped position; there is no add tile here, so
 * positions pass through unchanged. A long press asks the hosting UserDetailActivity to delete the
 * video by id, but only when edit is true.
 */
package com.mivara.dancelog.ui.adapter;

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
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.ui.user.UserDetailActivity;
import com.mivara.dancelog.ui.video.VideoActivity;
import com.mivara.dancelog.utils.Utils;

import java.util.ArrayList;

public class UserVideoListAdapter extends BaseRecyclerAdapter<VideoList.VideoInfo> {

    private int picSize;
    private int colums;
    /**
     * Gates deletion: when false, long presses are still consumed but do nothing.
     */
    private boolean edit;
    private String userId;

    public UserVideoListAdapter(Context context, int picSize, int colums, boolean edit, String userId) {
        super(context);
        this.userId = userId;
        this.picSize = picSize;
        this.colums = colums;
        this.edit = edit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.user_video_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        VideoList.VideoInfo videoInfo = datas.get(position);
        // TextUtils.isEmpty covers both null and "", so either one shows "0".
        viewHolder.playNumTv.setText(TextUtils.isEmpty(videoInfo.play_num) ? "0" : videoInfo.play_num);
        if (!TextUtils.isEmpty(videoInfo.pic)) {
            viewHolder.iv.setImageURI(Uri.parse(Utils.getImgUrl(videoInfo.pic)));
        } else {
            // A null URI clears the cover, so a recycled holder does not keep showing the previous
            // video's image.
            viewHolder.iv.setImageURI((Uri) null);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView iv;
        TextView playNumTv;
        View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            playNumTv = itemView.findViewById(R.id.tv_play_num);
            this.itemView = itemView;

            // Only the height is forced; the width stays as the layout sets it.
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            params.height = picSize;
            iv.setLayoutParams(params);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (edit && context instanceof UserDetailActivity) {
                        // A holder no longer bound to a position makes no delete call but still
                        // consumes the press.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return true;
                        }
                        VideoList.VideoInfo videoInfo = datas.get(getAdapterPosition());
                        ((UserDetailActivity) context).delVideo(videoInfo.id);
                    }
                    return true;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast needs getDatas() to return an ArrayList at runtime; the list goes
                    // out unfiltered, so getAdapterPosition() indexes the tapped video directly.
                    ArrayList<VideoList.VideoInfo> data = (ArrayList<VideoList.VideoInfo>) getDatas();
                    context.startActivity(VideoActivity.actionToView(context, data, getAdapterPosition()));
                }
            });
        }
    }
}
