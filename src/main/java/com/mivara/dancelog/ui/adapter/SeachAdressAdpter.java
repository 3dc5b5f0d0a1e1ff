/*
 * Shows map POI search results as rows, each with one text that joins province, city, district,
 * title and direction, and reports the tapped row's PoiItem to an optional listener. setData
 * replaces the backing list and refreshes the view, and the row click handler reads that same list
 * by the holder's current adapter position.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.mivara.dancelog.R;

import java.util.ArrayList;
import java.util.List;

public class SeachAdressAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PoiItem> list = new ArrayList<>();
    private Activity context;

    public SeachAdressAdpter(Activity context) {
        this.context = context;
    }

    /**
     * Clears the old rows before copying, so the argument must be non-null; the elements are
     * copied into the adapter's own list.
     */
    public void setData(List<PoiItem> addAll) {
        list.clear();
        list.addAll(addAll);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so any change made through it is not announced to the
     * RecyclerView.
     */
    public List<PoiItem> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_serach_near_adress, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VHodler hodler = (VHodler) holder;
        // The five parts are joined with no separator between them.
        hodler.tv_name.setText(list.get(position).getProvinceName() + list.get(position).getCityName() + list.get(position).getAdName() + list.get(position).getTitle() + list.get(position).getDirection());
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class VHodler extends RecyclerView.ViewHolder {
        TextView tv_name;

        public VHodler(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION comes back while the row has no current adapter position, so the
                    // click is dropped instead of indexing the list with -1.
                    int position = getAdapterPosition();
                    if (onChouseLister != null && position != RecyclerView.NO_POSITION) {
                        onChouseLister.chouse(list.get(position));
                    }
                }
            });
        }
    }

    private OnChouseLister onChouseLister;

    public void setOnChouseLister(OnChouseLister onChouseLister) {
        this.onChouseLister = onChouseLister;
    }

    /**
     * Returning the position as the view type means a holder is only recycled for that same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface OnChouseLister {
        void chouse(PoiItem poiItem);
    }
}
