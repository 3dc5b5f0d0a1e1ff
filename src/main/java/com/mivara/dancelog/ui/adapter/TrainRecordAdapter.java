/*
 * Shows training-record entries, one row each, with a title, a "+N" dance-coin amount and a
 * creation time. Callers either append a page with addAll, which notifies only the inserted range,
 * or swap the whole list with replaceAll, which rebinds everything. Rows read the shared list by
 * position.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.TrainRecordInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private TrainRecordAdapter.onSelectListener onSelectListener;
    /**
     * Starts empty and is only changed in place here, so it stays the list that getItemCount and
     * onBindViewHolder read.
     */
    private List<TrainRecordInfo.DataBean.ListBean> list = new ArrayList<>();
    private Context context;

    public TrainRecordAdapter(Context context) {
        this.context = context;
    }

    public void addAll(List<TrainRecordInfo.DataBean.ListBean> content) {
        // A null page returns with no change and no notification.
        if (content == null) {
            return;
        }
        // After the append, getItemCount() minus content.size() is the old size: 20 existing plus
        // 10 new gives start 30 - 10 = 20, count 10.
        list.addAll(content);
        // 新增项从原末尾开始
        notifyItemRangeInserted(getItemCount() - content.size(), content.size());
    }

    /**
     * Clears first, so a null argument leaves an empty list. A full refresh is used because old
     * and new sizes may differ by any amount.
     */
    public void replaceAll(List<TrainRecordInfo.DataBean.ListBean> content) {
        list.clear();
        if (content != null)
            list.addAll(content);
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dh_record, viewGroup, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VHodler holder = (VHodler) viewHolder;

        holder.tv_time_start.setText(StringUtils.getStrText(list.get(position).getTitle()));
        // The "+" is joined before getStrText and "舞博币" after it, so the suffix always shows; a
        // coin value of 5 reads "+5舞博币".
        holder.tv_icon.setText(StringUtils.getStrText("+"+list.get(position).getDance_coin())+"舞博币");
        holder.tv_duration.setText(StringUtils.getStrText(list.get(position).getCreate_time()));


    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder made for one position is not reused at
        // another.
        return position;
    }

    /**
     * Field names differ from what they show: tv_time_start gets the title, tv_duration the
     * creation time and tv_icon the coin amount.
     */
    public class VHodler extends RecyclerView.ViewHolder {
        TextView tv_time_start;
        TextView tv_duration;
        TextView tv_icon;

        public VHodler(View itemView) {
            super(itemView);

            tv_time_start = (TextView) itemView.findViewById(R.id.tv_time_start);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
            tv_icon=(TextView)itemView.findViewById(R.id.tv_icon);
        }
    }

    public interface onSelectListener {
        void onSelect(float progress);
    }
}
