/*
 * Hosts a one-row horizontal strip of tab icons inside a vlayout delegate list, driven by a single
 * lazily created TabSecondAdapter that every bind reuses. addData stores the items and sets the
 * row count to 1, and each bind hands the stored list to the inner adapter. The inner adapter's
 * last-item-bound signal is forwarded to this adapter's OnClick, after which getViews exposes the
 * item views the inner adapter collected.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.AppIconInfo;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends BaseDelegeteAdapter {
    private List<AppIconInfo.DataBean.Layout1Bean> list = new ArrayList<>();
    private Context mContext;
    private TabSecondAdapter tabSecondAdapter;

    private List<View> views = new ArrayList<>();

    public TabAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem, int count) {
        super(context, layoutHelper, R.layout.tab_recyclerview, viewTypeItem, count);
        this.mContext = context;
    }

    /**
     * Delegates to the inner adapter, so the list fills only as its items are bound.
     */
    public List<View> getViews() {
        return getTabSecondAdapter().getViews();
    }

    private TabSecondAdapter getTabSecondAdapter() {
        if (null == tabSecondAdapter) {
            tabSecondAdapter = new TabSecondAdapter(mContext);
        }
        return tabSecondAdapter;
    }

    /**
     * setCount(1) makes the row appear once data exists; the list reaches the inner adapter at the
     * next bind.
     */
    public void addData(List<AppIconInfo.DataBean.Layout1Bean> list) {
        this.list = list;
        setCount(1);

    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        holder.itemView.setVisibility(visibility);
        RecyclerView rv = holder.getView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // Installed before the data is handed over, so the forwarded notification is in place when
        // the last tab binds.
        getTabSecondAdapter().setOnClick(new TabSecondAdapter.OnClick() {
            @Override
            public void onClick() {
                if (onClick != null) {
                    onClick.onClick();
                }
            }
        });
        rv.setAdapter(getTabSecondAdapter());
        getTabSecondAdapter().addData(list);

        super.onBindViewHolder(holder, position);
    }

    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick();
    }
}
