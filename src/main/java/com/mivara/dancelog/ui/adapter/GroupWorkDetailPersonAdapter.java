/*
 * Shows a fixed number of member slots for a group-buy detail screen. The first slots get member
 * avatars and the remaining slots get no image. addAll replaces the members and sets the slot
 * count and the is_hundred flag together, then redraws every slot. getItemCount returns that slot
 * count rather than the member count, and onBindViewHolder uses the flag to decide whether the
 * first slot shows the tv_tz badge.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.GroupworkDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupWorkDetailPersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private NoviceZoneAdapter.onSelectListener onSelectListener;
    private Context mContext;
    private List<GroupworkDetailInfo.DataBean.UserListBean> list = new ArrayList<>();
    /**
     * Number of slots to show, which can exceed the number of members. For example, size 5 with 2
     * members gives 3 empty slots.
     */
    private int size;
    /**
     * When this is 1, the first slot's badge is hidden; any other value shows it.
     */
    private int is_hundred;

    public GroupWorkDetailPersonAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null data leaves the members, the size and the flag all unchanged.
     */
    public void addAll(List<GroupworkDetailInfo.DataBean.UserListBean> data, int size, int is_hundred) {
        if (data == null) {
            return;
        }
        this.list.clear();
        this.list.addAll(data);
        this.size = size;
        this.is_hundred = is_hundred;
        notifyDataSetChanged();
    }

    public List<GroupworkDetailInfo.DataBean.UserListBean> getList() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {

        // Using the position as the view type keeps each slot's holder tied to that slot.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        //课程
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_group_work_detail_person, parent, false);
        holder = new VHodler(view2);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VHodler vHodler = (VHodler) holder;
        //团长

        if (position == 0) {
            if (is_hundred == 1) {
                vHodler.tv_tz.setVisibility(View.GONE);
            } else {
                vHodler.tv_tz.setVisibility(View.VISIBLE);
            }

        } else {
            vHodler.tv_tz.setVisibility(View.GONE);
        }
        // Slots past the end of the member list get resource 0, which clears any image left from
        // earlier binding.
        if (position <= list.size() - 1) {
            vHodler.iv_person_icon.setImageURI(list.get(position).getPic());
        } else {
            vHodler.iv_person_icon.setImageResource(0);
        }


    }

    @Override
    public int getItemCount() {

        if (list == null) {
            return 0;
        }
        // The count comes from size, not list.size(). A size smaller than the member count
        // therefore leaves the extra members off screen.
        return size;
    }

    public class VHodler extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_person_icon;
        TextView tv_tz;

        public VHodler(View itemView) {
            super(itemView);
            tv_tz = itemView.findViewById(R.id.tv_tz);
            iv_person_icon = itemView.findViewById(R.id.iv_person_icon);
        }

    }

    public interface onSelectListener {
        void onSelect(float defaultStar);
    }
}
