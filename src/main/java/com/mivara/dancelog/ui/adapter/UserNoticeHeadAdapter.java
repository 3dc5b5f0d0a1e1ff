/*
 * Shows a fixed row of four notice categories: order, system, comment and activity messages, each
 * with an icon, a name and an unread badge. The parallel arrays imgage and names define the
 * entries by index, and the item count is imgage's length, so both arrays must keep the same
 * length and order. setData supplies the unread counts and refreshes. Binding picks the count that
 * matches the position, shows it capped at "99+", or hides the badge when the count is zero or
 * below. Row clicks pass the index and the Chinese name to the OnSelectListener.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.SetingUnreadInfo;

public class UserNoticeHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index i pairs with names[i] and with the position-i count branch in onBindViewHolder.
     */
    private int[] imgage = new int[]{R.mipmap.image_dd_notice, R.mipmap.image_xt_notice, R.mipmap.image_pl_notice,R.mipmap.image_hd_notice};
    private String[] names = new String[]{"订单消息","系统消息","评论消息","活动消息"};

    private Context mContext;

    private OnSelectListener onSelectListener;
    /**
     * Null until setData is called. While it is null, badges keep their layout's default
     * visibility.
     */
    private SetingUnreadInfo.DataBean data;

    public UserNoticeHeadAdapter(Context context) {
        this.mContext=context;
    }
    /**
     * Stores the reference and rebinds all four rows so the badges pick up the new counts.
     */
    public void setData(SetingUnreadInfo.DataBean  data){
        this.data=data;
        this.notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_head_notice, viewGroup, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        VHodler holder = (VHodler) viewHolder;
        holder.itemView .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectListener != null) {
                    // Passes the index together with the Chinese label, such as "订单消息" for
                    // position 0.
                    onSelectListener.onSelect(position,names[position]);
                }
                }
        });

        holder.item_name.setText(names[position]);
        holder.image.setImageResource(imgage[position]);
        // Without no_read_num data the badge is not touched, so it keeps whatever state it had.
        if(data!=null&&data.getNo_read_num()!=null){
            if(position==0) {
                if (data.getNo_read_num().getOrder()>0){

                    holder.tv_number_notice.setVisibility(View.VISIBLE);
                    // For example, 150 shows "99+", 42 shows "42", and 0 sets INVISIBLE, which
                    // hides the badge but keeps its layout space.
                    if (data.getNo_read_num().getOrder()>99){
                        holder.tv_number_notice.setText("99+");
                    }else {
                        // Prefixing "" turns the int into text; passing the bare int to setText
                        // would treat it as a string resource id.
                        holder.tv_number_notice.setText(""+data.getNo_read_num().getOrder());
                    }
                }else {
                    holder.tv_number_notice.setVisibility(View.INVISIBLE);
                }
            }
            if(position==1){

                if (data.getNo_read_num().getSystem()>0){

                    holder.tv_number_notice.setVisibility(View.VISIBLE);
                    if (data.getNo_read_num().getSystem()>99){
                        holder.tv_number_notice.setText("99+");
                    }else {
                        holder.tv_number_notice.setText(""+data.getNo_read_num().getSystem());
                    }
                }else {
                    holder.tv_number_notice.setVisibility(View.INVISIBLE);
                }
            }
            if(position==2) {

                if (data.getNo_read_num().getComment()>0){

                    holder.tv_number_notice.setVisibility(View.VISIBLE);
                    if (data.getNo_read_num().getComment()>99){
                        holder.tv_number_notice.setText("99+");
                    }else {
                        holder.tv_number_notice.setText(""+data.getNo_read_num().getComment());
                    }
                }else {
                    holder.tv_number_notice.setVisibility(View.INVISIBLE);
                }
            }
            // Only positions 0 to 3 have a branch, so a fifth array entry would bind with no badge
            // update.
            if(position==3) {
                if (data.getNo_read_num().getActivity()>0){

                    holder.tv_number_notice.setVisibility(View.VISIBLE);
                    if (data.getNo_read_num().getActivity()>99){
                        holder.tv_number_notice.setText("99+");
                    }else {
                        holder.tv_number_notice.setText(""+data.getNo_read_num().getActivity());
                    }
                }else {
                    holder.tv_number_notice.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return imgage.length;
    }
    public void setOnSelectListener(OnSelectListener onSelectListener){
        this.onSelectListener=onSelectListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each of the four rows gets its own view type, so holders are not reused across rows.
        return position;
    }

    public class VHodler extends RecyclerView.ViewHolder {
        ImageView image;
        TextView item_name;
        TextView tv_number_notice;
        public VHodler(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            item_name=(TextView) itemView.findViewById(R.id.item_name);
            tv_number_notice=(TextView) itemView.findViewById(R.id.tv_number_notice);
        }
    }
    public interface OnSelectListener {
        /**
         * postion is the row index, 0 to 3, matching the arrays.
         */
        void onSelect(int postion,String name);

    }
}
