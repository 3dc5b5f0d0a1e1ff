/*
 * Shows people in a publish session as RecyclerView rows, each with a "connecting" label that is
 * hidden once the person is connected, a mic icon that reflects whether they are muted, and their
 * name. setData replaces the whole list and redraws every row, while addData appends one person
 * and reports a single insertion at the end. A tap on a row is passed, with the position captured
 * at bind time, to an optional OnItmeClickLister.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.PublishPersonInfo;

import java.util.ArrayList;
import java.util.List;

public class PublishViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created here and never reassigned, so the field is never null; getList hands out this same
     * object.
     */
    private List<PublishPersonInfo> list = new ArrayList<>();
    private Context context;
    private OnItmeClickLister onItmeClickLister;

    public PublishViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements into the existing list instead of keeping the caller's list; a null
     * argument leaves the list empty, and notifyDataSetChanged rebinds every row.
     */
    public void setData(List<PublishPersonInfo> list) {
        this.list.clear();
        if (list != null) this.list.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * The parameter is one item despite its name; with 3 rows the item lands at index 3, so the
     * insertion is reported at size()-1 = 3 with a count of 1.
     */
    public void addData(PublishPersonInfo list) {
        this.list.add(list);
        notifyItemRangeInserted(this.list.size() - 1,1);
    }
    /**
     * Returns the live backing list, so edits made through it are not announced to the
     * RecyclerView.
     */
    public List<PublishPersonInfo> getList(){
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_publish_view, parent, false);
        return new PublishVHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates PublishVHodler.
        PublishVHodler hodler = (PublishVHodler) holder;
        PublishPersonInfo info = list.get(position);
        if(info.isIsconnect()){
            hodler.tv_connecting.setVisibility(View.GONE);
        }else {
            hodler.tv_connecting.setVisibility(View.VISIBLE);
        }

        if(!info.isKeepSilence()){//是否禁麦了
            hodler.iv_mic.setImageResource(R.mipmap.icon_mic);
        }else {
            hodler.iv_mic.setImageResource(R.mipmap.icon_mic_close);
        }
        hodler.tv_nick_name.setText(info.getName());
        // The listener is replaced on every bind and does nothing when no OnItmeClickLister is
        // set.
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItmeClickLister!=null)
                    onItmeClickLister.itemClick(position);
            }
        });
    }
    public void setonItmeClickLister(OnItmeClickLister onItmeClickLister){
        this.onItmeClickLister = onItmeClickLister;
    }
    @Override
    public int getItemCount() {
        if(list==null)
            return 0;
        return list.size();
    }


    /**
     * Using the position as the view type gives each row its own type, so a holder is only reused
     * for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * Looks up the row's child views once per inflation so that binding does not call findViewById
     * again.
     */
    public class PublishVHodler extends RecyclerView.ViewHolder{
        public PublishVHodler(View itemView) {
            super(itemView);
            iv_close_rtc = itemView.findViewById(R.id.iv_close_rtc);
            tv_connecting = itemView.findViewById(R.id.tv_connecting);
            tv_nick_name = itemView.findViewById(R.id.tv_nick_name);
            iv_mic = itemView.findViewById(R.id.iv_rtc_mic);
            sv_container = itemView.findViewById(R.id.sv_container);
        }
        public ImageView iv_close_rtc;
        public TextView tv_connecting;
        public TextView tv_nick_name;
        public ImageView iv_mic;
        public FrameLayout sv_container;
    }
    /**
     * Callback for row taps; it receives the adapter position the row had when it was bound.
     */
    public interface OnItmeClickLister {
        public void itemClick(int position);
    }
}
