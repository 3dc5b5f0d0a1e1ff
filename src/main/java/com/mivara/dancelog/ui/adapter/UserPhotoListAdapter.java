/*
 * Shows a user's photos as tiles of a fixed height, loading each picture through Universal Image
 * Loader, and draws an entry whose id is "-1" as an add tile instead of a photo. Binding marks the
 * add tile by making its text visible, and the holder's listeners read that visibility to decide
 * what a tap or long press means. A tap on the add tile asks the hosting UserDetailActivity to add
 * a photo. A tap on a photo opens ViewPhotosActivity at that photo, and a long press on a photo in
 * UserDetailActivity asks it to delete that photo by id.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.ui.user.UserDetailActivity;
import com.mivara.dancelog.ui.user.ViewPhotosActivity;
import com.mivara.dancelog.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UserPhotoListAdapter extends BaseRecyclerAdapter<VideoList.VideoInfo> {

    /**
     * Pixel height given to every image; it is applied only once, when each holder is built, so
     * holders created before a change keep the old height.
     */
    private int picSize;
    private ImageLoader imageLoader;

    public UserPhotoListAdapter(Context context, int picSize) {
        super(context);
        this.picSize = picSize;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.user_photo_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        VideoList.VideoInfo videoInfo = datas.get(position);
        // The visibility set here is the only marker the click and long-click listeners use to
        // tell the add tile from a photo, so it must be set again on every bind of a recycled
        // holder.
        viewHolder.addTv.setVisibility("-1".equals(videoInfo.id) ? View.VISIBLE : View.GONE);
        imageLoader.displayImage(Utils.getImgUrl(videoInfo.pic), viewHolder.iv);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView addTv;
        View overlapLayout;
        View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            addTv = itemView.findViewById(R.id.tv_add);
            overlapLayout = itemView.findViewById(R.id.layout_overlap);
            this.itemView = itemView;

            // The same params object, full width and picSize tall, goes to both the image and the
            // overlay, so the overlay covers the image exactly.
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = picSize;
            iv.setLayoutParams(params);
            overlapLayout.setLayoutParams(params);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addTv.getVisibility() == View.VISIBLE) {
                        if (context instanceof UserDetailActivity) {
                            ((UserDetailActivity) context).addPhoto();
                        }
                    } else {
                        // The add tile (last on my own wall) is dropped before the viewer opens; the
                        // positions before it then match the viewer's indices.
                        ArrayList<VideoList.VideoInfo> datas = new ArrayList<>(getDatas().subList(0, getItemCount() - ("-1".equals(getDatas().get(getItemCount() - 1).id) ? 1 : 0)));
                        // For example, four photos followed by the add tile give a list of four,
                        // and tapping the third tile passes position 2.
                        context.startActivity(ViewPhotosActivity.actionToView(context, datas, getAdapterPosition(), Utils.getSafeString(R.string.album)));
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (addTv.getVisibility() == View.GONE && context instanceof UserDetailActivity) {
                        // A holder no longer bound to a position makes no delete call but still
                        // consumes the press.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return true;
                        }
                        VideoList.VideoInfo videoInfo = datas.get(getAdapterPosition());
                        ((UserDetailActivity) context).delPhoto(videoInfo.id);
                    }
                    // Returning true consumes the long press, so the tap listener does not also
                    // run afterwards.
                    return true;
                }
            });
        }
    }
}
