/*
 * Shows cities as rows, with a section header above the first city of each group. The group key is
 * what DigitUtil.getPinYinFirst returns for the city name. Alongside the list, setData builds a
 * map from each key to the row where its group starts, and the activity uses that map to jump to a
 * section. Taps are reported through OnChouseLister with the tapped entry. Groups are found only
 * by comparing neighbours, so the input should be sorted so that equal keys sit together.
 */
package com.mivara.dancelog.ui.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.DigitUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<FundArealistResponse> list;
    /**
     * Maps each key to the row where its group starts. If a key reappears later without being
     * adjacent, the later position overwrites the earlier one.
     */
    private Map<String, Integer> alphaIndexer;
    /**
     * Filled only at rows that start a group; every other slot stays null.
     */
    private String[] sections;

    public CityAdapter(Context context) {
        this.context = context;
    }

    public Map<String, Integer> getCityMap() {
        return alphaIndexer;
    }

    /**
     * The list must be non-null because its size is read immediately. For example, keys A, A, B
     * give A→0 (row 0 differs from the " " seed), skip row 1, and give B→2.
     */
    public void setData(List<FundArealistResponse> list) {
        this.list = list;
        alphaIndexer = new HashMap<>();
        sections = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            String currentStr = DigitUtil.getPinYinFirst(list.get(i).getCity());
            // The row before the first one is treated as " ", so row 0 always starts a section
            // unless a key equals " ".
            String previewStr = (i - 1) >= 0 ? DigitUtil.getPinYinFirst(list.get(i - 1).getCity()) : " ";
            if (!previewStr.equals(currentStr)) {
                String name = DigitUtil.getPinYinFirst(list.get(i).getCity());
                alphaIndexer.put(name, i);
                sections[i] = name;
            }
        }
        notifyDataSetChanged();
    }

    public List<FundArealistResponse> getList() {
        return list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_city, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VHodler vHodler = (VHodler) holder;
        vHodler.name.setText(list.get(position).getCity());
        // Uses the same neighbour comparison as setData, so the headers shown line up with the
        // positions stored in the index.
        String currentStr = DigitUtil.getPinYinFirst(list.get(position).getCity());
        String previewStr = (position - 1) >= 0 ? DigitUtil.getPinYinFirst(list.get(position - 1).getCity()) : " ";
        if (!previewStr.equals(currentStr)) {
            vHodler.alpha.setVisibility(View.VISIBLE);
            vHodler.alpha.setText(currentStr);
        } else {
            vHodler.alpha.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    public class VHodler extends RecyclerView.ViewHolder {
        RelativeLayout rl_item;
        TextView alpha, name;

        public VHodler(@NonNull View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            alpha = itemView.findViewById(R.id.item_city_alpha);
            name = itemView.findViewById(R.id.item_city_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position even after data changes.
                    // NO_POSITION, returned while a layout is pending, is ignored.
                    int position = getAdapterPosition();
                    if (onChouseLister != null && position != RecyclerView.NO_POSITION) {
                        onChouseLister.chouse(list.get(position));
                    }
                }
            });

        }
    }


    /**
     * Returning the position gives every row its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private OnChouseLister onChouseLister;

    public interface OnChouseLister {
        void chouse(FundArealistResponse bean);
    }

    public void setOnChouseLister(OnChouseLister onChouseLister) {
        this.onChouseLister = onChouseLister;
    }


}
