/*
 * Shows countries, provinces or cities, depending on type 0, 1 or 2, with sticky letter headers
 * over the rows. A tap writes the chosen code and name into a shared ZoneInfo under the level for
 * type, keeping the earlier levels. The tap then opens the next step: a province list for an open
 * country, a city list for a province that has cities, and phone binding otherwise. The ZoneInfo
 * travels through this chain of screens, so each level's pick builds on the ones before.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.AreaListBean;
import com.mivara.dancelog.model.ZoneBean;
import com.mivara.dancelog.ui.login.BindPhoneActivity;
import com.mivara.dancelog.ui.login.ChooseAreaActivity;
import com.mivara.dancelog.views.recyclerview.StickyHeaderAdapter;

public class AreaListAdapter extends BaseRecyclerAdapter<AreaListBean.AreaInfo>
        implements StickyHeaderAdapter<AreaListAdapter.HeaderHolder> {

    /**
     * 0 sets the country, 1 the province and 2 the city; any other value sets no level and goes
     * straight to phone binding.
     */
    private int type;
    /**
     * Created on the first tap when no ZoneInfo was passed in; later taps write into the same
     * object.
     */
    private ZoneBean.ZoneInfo selectedInfo;

    public AreaListAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    public AreaListAdapter(Context context, int type, ZoneBean.ZoneInfo zoneInfo) {
        super(context);
        this.type = type;
        this.selectedInfo = zoneInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder holder = new ViewHolder(layoutInflater.inflate(R.layout.choose_area_list_item, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        final AreaListBean.AreaInfo info = datas.get(position);
        h.tv.setText(info.name);
    }

    @Override
    public long getHeaderId(int i) {
        // An index past the end is clamped to the last item; the list still has to be non-empty,
        // since get(-1) would throw.
        if (i >= datas.size()) {
            i = datas.size() - 1;
        }
        // Rows that return the same headerId are grouped under one header.
        return datas.get(i).headerId;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return new HeaderHolder(layoutInflater.inflate(R.layout.choose_area_list_header, viewGroup, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int i) {
        AreaListBean.AreaInfo info = datas.get(i);
        // The header's text is the firstLetter of the item at the given position.
        holder.tv.setText(info.firstLetter);
    }

    /**
     * 获取分组列表中第一个索引的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first index whose first letter, upper-cased, has the
        // same char code as section. For example, section 'B' (66) matches an item whose
        // firstLetter is "b"; with no match the result is -1.
        for (int i = 0, n = getItemCount(); i < n; i++) {
            String fl = datas.get(i).firstLetter;
            if (!TextUtils.isEmpty(fl) && fl.length() > 0 && fl.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }


    class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView tv;

        public HeaderHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position check drops taps on rows that are being removed or rebound
                    // while the list changes.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION && getAdapterPosition() < datas.size()) {
                        AreaListBean.AreaInfo info = datas.get(getAdapterPosition());
                        if (selectedInfo == null) {
                            selectedInfo = new ZoneBean.ZoneInfo();
                        }
                        // Each pick replaces the whole entry for its level and leaves the other
                        // levels untouched.
                        if (type == 0) {
                            selectedInfo.country = new ZoneBean.ZoneInfo.AreaInfo();
                            selectedInfo.country.code = info.code;
                            selectedInfo.country.name = info.name;
                        } else if (1 == type) {
                            selectedInfo.province = new ZoneBean.ZoneInfo.AreaInfo();
                            selectedInfo.province.code = info.code;
                            selectedInfo.province.name = info.name;
                        } else if (2 == type) {
                            selectedInfo.city = new ZoneBean.ZoneInfo.AreaInfo();
                            selectedInfo.city.code = info.code;
                            selectedInfo.city.name = info.name;
                        }
                        // For example, a country whose is_open is "1" opens its province list by
                        // code, while a closed country goes straight to phone binding with only
                        // the country set.
                        if (type == 0 && "1".equals(info.is_open)) {
                            context.startActivity(ChooseAreaActivity.actionToViewProvince(context, selectedInfo, info.code));
                        } else if (1 == type && info.city != null && info.city.size() > 0) {
                            context.startActivity(ChooseAreaActivity.actionToViewCity(context, selectedInfo, info.city));
                        } else {
                            context.startActivity(BindPhoneActivity.actionToView(context, selectedInfo));
                        }
                    }
                }
            });
        }
    }
}
