/*
 * Renders a row of selectable tag chips and reports the current selection to a listener as text.
 * setData copies the given tags and preselects the first. Each bind paints a chip red or grey from
 * its chosen flag and attaches a click handler. The type field picks the mode at click time: 1
 * keeps exactly one tag chosen, and any other value (the default is -1) toggles tags independently
 * and reports every chosen one joined by commas.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.LiveTagsInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * setData replaces this list's contents rather than the reference, and getList hands out this
     * same instance, so a caller's changes through it show on the next bind.
     */
    private List<LiveTagsInfo.DataBean.ListBean> list=new ArrayList<>();
    private onSelectListener onSelectListener;
    /**
     * Read only inside the click handler, so a setType call takes effect on the next tap without a
     * rebind.
     */
    private int type=-1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(List<LiveTagsInfo.DataBean.ListBean> list) {
        this.list.clear();
        this.list.addAll(list);
        if (list !=null && list.size()>0){
            // The flag is set on the caller's element, which is the same object now held here, so
            // the first tag is drawn as chosen after every setData.
            list.get(0).setIschose(true);
        }
        notifyDataSetChanged();
    }

    public LiveTagsAdapter(Context context, onSelectListener onSelectListener) {
        this.context = context;
        this.onSelectListener = onSelectListener;
    }
    public List<LiveTagsInfo.DataBean.ListBean> getList(){
        return list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_crete_live_tag, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        VHodler hodler=(VHodler)holder;
        hodler.tv_name.setText(list.get(position).getTitle());
        if (list.get(position).isIschose()) {
            hodler.tv_name.setBackgroundResource(R.drawable.bg_ff332a_14);
            hodler.tv_name.setTextColor(context.getResources().getColor(R.color.color_ffff170d));
        } else {
            hodler.tv_name.setBackgroundResource(R.drawable.bg_f7f8f9_14);
            hodler.tv_name.setTextColor(context.getResources().getColor(R.color.color_151515));
        }
        hodler.tv_name.setOnClickListener((v) -> {
            if (type==1){
                // Single-select: clears every other flag so only the tapped tag stays chosen, then
                // reports its id and title; tapping it again keeps it chosen.
                for (int j = 0; j < list.size(); j++) {
                    if (position == j) {
                        list.get(j).setIschose(true);
                    } else{
                        list.get(j).setIschose(false);
                    }
                }
                // The redraw only happens when a listener is set; without one the flags change but
                // the chips keep their old colors until something rebinds them.
                if (null!=onSelectListener){
                    onSelectListener.onSelect(""+list.get(position).getId(),list.get(position).getTitle());
                    notifyDataSetChanged();
                }
            }else{
                // Multi-select: flips the tapped tag, then collects all chosen tags in list order.
                if (list.get(position).isIschose()) {
                    list.get(position).setIschose(false);
                } else {
                    list.get(position).setIschose(true);
                }
                notifyDataSetChanged();
                List<LiveTagsInfo.DataBean.ListBean> choselist=new ArrayList<>();
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).isIschose()){
                        choselist.add(list.get(j));
                    }
                }
                String ids="";
                String tags="";
                // Joins with commas and no trailing comma: chosen tags with ids 3 and 7 titled A
                // and B give "3,7" and "A,B". With nothing chosen, both strings stay empty and are
                // still reported.
                for (int k = 0; k < choselist.size(); k++) {
                    if (k==choselist.size()-1){
                        ids=ids+choselist.get(k).getId();
                        tags=tags+choselist.get(k).getTitle();
                    }else{
                        ids=ids+choselist.get(k).getId()+",";
                        tags=tags+choselist.get(k).getTitle()+",";
                    }
                }
                if (null!=onSelectListener){
                    onSelectListener.onSelect(ids,tags);
                    notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is never recycled
        // into a different position.
        return position;
    }

    public class VHodler extends RecyclerView.ViewHolder {
        TextView tv_name;

        public VHodler(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
    public interface onSelectListener{
        void onSelect(String id,String tag);
    }
}
