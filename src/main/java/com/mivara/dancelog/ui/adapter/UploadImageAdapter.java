/*
 * Edits a grid of up to nine image URIs followed by an add tile. getItemCount reports the list
 * size plus one while there are fewer than nine images, and that extra last position binds as the
 * add tile; tapping it only calls the OnSelectListener. Image positions show the picture and a
 * cancel button. addItem and the cancel handler keep RecyclerView in step with that count by
 * pairing each list change with matching change, insert and remove notifications. setList swaps
 * the list wholesale.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;

import java.util.ArrayList;
import java.util.List;

public class UploadImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnSelectListener onSelectListener;
    /**
     * Not null through this class, since setList ignores null. getList returns this same list, so
     * changes made through it skip the notifications.
     */
    private List<String> list = new ArrayList<>();
    private Context context;

    public UploadImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself and rebinds every row. A null argument keeps the old list.
     */
    public void setList(List<String> list) {
        if (list == null) return;
        this.list = list;
        notifyDataSetChanged();
    }

    public void addItem(String uri) {

        // Null or empty URIs are ignored.
        if (TextUtils.isEmpty(uri)) return;
        list.add(uri);
        // The add tile's place becomes the image, and below 9 a new add tile follows it.
        notifyItemChanged(list.size() - 1);
        // With 3 images the add tile sits at 3. Adding makes the size 4, so item 3 changes to the
        // image and a new tile is inserted at 4. Going from 8 to 9 only changes item 8, giving a
        // count of 9.
        if (list.size() < 9) {
            notifyItemInserted(list.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_image_edit, viewGroup, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        VHodler holder = (VHodler) viewHolder;
        // Positions below the list size are images; the position equal to the size is the add
        // tile.
        if (list != null && position < list.size()) {
            // 已有图片,显示图片并隐藏添加按钮
            holder.iv_cancel.setVisibility(View.VISIBLE);
            holder.rl_img.setVisibility(View.VISIBLE);
            holder.ll_none.setVisibility(View.GONE);

            // Fresco's SimpleDraweeView loads the URI string itself.
            holder.iv.setImageURI(list.get(position));
            holder.iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除后位置会变化,取当前位置
                    int current = holder.getAdapterPosition();
                    // NO_POSITION is returned while the holder is detached or pending an update.
                    // The size check ignores a tap whose position no longer maps to an image.
                    if (current == RecyclerView.NO_POSITION || current >= list.size()) return;
                    list.remove(current);
                    notifyItemRemoved(current);
                    // Going from 9 to 8 brings the add tile back at the end.
                    if (list.size() == 8) {
                        // From 9 images the count drops from 9 to 9 (8 images plus the tile): one
                        // removal plus one insert at 8 keeps it balanced. Below 8 the tile already
                        // exists and just shifts up.
                        notifyItemInserted(list.size());
                    }
                }
            });

        } else {
            holder.iv_cancel.setVisibility(View.GONE);
            holder.rl_img.setVisibility(View.GONE);
            holder.ll_none.setVisibility(View.VISIBLE);

            holder.ll_none.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap only asks the listener to pick an image; nothing is added here.
                    if (onSelectListener != null) {
                        onSelectListener.onSelect();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 1;
        }
        // Nine is the cap: at nine images there is no add tile.
        if (list.size() < 9) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Per-position view types stop a holder bound as an image from being reused as the tile,
        // or the other way round.
        return position;
    }

    public class VHodler extends RecyclerView.ViewHolder {
        LinearLayout ll_none;
        RelativeLayout rl_img;
        ImageView iv_cancel;
        SimpleDraweeView iv;

        public VHodler(View itemView) {
            super(itemView);
            ll_none = (LinearLayout) itemView.findViewById(R.id.ll_none);
            rl_img = (RelativeLayout) itemView.findViewById(R.id.rl_img);
            iv_cancel = (ImageView) itemView.findViewById(R.id.iv_cancel);
            iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
        }
    }


    public interface OnSelectListener {
        void onSelect();
    }
}
