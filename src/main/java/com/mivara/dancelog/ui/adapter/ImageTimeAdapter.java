/*
 * Shows a horizontal selector of upload times with a synthetic first entry, and tracks which
 * single entry is selected through each item's ischouse flag. A tap reports the entry to the
 * listener, moves the selection to that entry and scrolls the caller's layout manager so a few
 * earlier entries stay in view.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.ImageTimeInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageTimeAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ImageTimeInfo.DataBean> list=new ArrayList<>();
    private LinearLayoutManager manager;

    public ImageTimeAdapter(Context context) {
        this.context = context;
    }

    /**
     * The layout manager handed in here is the one click handling scrolls, so setData must run
     * before any tap. The prepended entry starts selected and is added only for non-null data;
     * null data leaves the list empty. Incoming entries keep whatever ischouse values they arrived
     * with.
     */
    public void setData(List<ImageTimeInfo.DataBean> data,LinearLayoutManager manager){
        this.manager=manager;
        list.clear();
        if (data!=null){
            ImageTimeInfo.DataBean bean=new ImageTimeInfo.DataBean();
            bean.setIschouse(true);
            bean.setUpload_time("全部");
            list.add(bean);
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<ImageTimeInfo.DataBean> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_image_time,parent,false);
        return new VHodler(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VHodler hodler=(VHodler) holder;
        // The selected style sets a drawable background and accent color; unselected items clear
        // the background with resource 0.
        if (list.get(position).isIschouse()){
            hodler.tv_value.setBackgroundResource(R.drawable.bg_ff170d_14);
            hodler.tv_value.setTextColor(context.getResources().getColor(R.color.color_ffff170d));
        }else {
            hodler.tv_value.setBackgroundResource(0);
            hodler.tv_value.setTextColor(context.getResources().getColor(R.color.color_ff626262));
        }

        hodler.tv_value.setText(StringUtils.getStrText(list.get(position).getUpload_time()));
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before the selection flags change, so it sees the tapped
                // entry's previous ischouse value.
                if (onItmeClickLister!=null){
                    onItmeClickLister.itemClick(list.get(position));
                }
                for (int i = 0; i < list.size(); i++) {
                    if (i==position){
                        list.get(i).setIschouse(true);
                        // Keeps three entries before the tapped one visible: tapping index 7 puts
                        // index 4 at the start with zero offset, while any index up to 3 scrolls
                        // back to the beginning.
                        if (i>3){
                            manager.scrollToPositionWithOffset(i-3,0);
                        }else {
                            manager.scrollToPositionWithOffset(0,0);
                        }

                    }else {
                        list.get(i).setIschouse(false);
                    }
                }
                // A full refresh is needed because both the newly selected row and the previously
                // selected one change style.
                notifyDataSetChanged();
            }
        });

    }

    private OnItmeClickLister onItmeClickLister;

    public void setonItmeClickLister(OnItmeClickLister onItmeClickLister) {
        this.onItmeClickLister = onItmeClickLister;
    }

    public interface OnItmeClickLister{
        void itemClick(ImageTimeInfo.DataBean timeBean);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are not shared between positions.
        return position;
    }

    public class VHodler extends RecyclerView.ViewHolder {
        TextView tv_value;

        public VHodler(View itemView) {
            super(itemView);
            tv_value = (TextView) itemView.findViewById(R.id.tv_iamge_time);
        }
    }
}
