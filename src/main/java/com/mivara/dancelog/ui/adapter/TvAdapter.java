/*
 * Lists ClingDevice entries in a vlayout delegate adapter and marks the chosen one. The selection
 * lives in the static DataConstants.sparseDevice map, keyed by position, so code outside this
 * adapter can read it too. A row click clears that map, marks its own position, rebinds all rows
 * and then passes the device to the OnClick callback. setCollections replaces the list, updates
 * the base-class count and refreshes; add and remove only change the list.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.tv.entity.ClingDevice;
import com.mivara.dancelog.utils.DataConstants;

import java.util.ArrayList;
import java.util.List;

public class TvAdapter extends BaseDelegeteAdapter {

    /**
     * setCollections stores the caller's list reference, so later outside changes to that list
     * show up here.
     */
    public List<ClingDevice> collections = new ArrayList<>();
    OnClick onClick;

    public TvAdapter(Context context, LayoutHelper helper) {
        super(context, helper, R.layout.item_tv, 0, 1);
    }

    /**
     * Recreates the list if it is null, then appends. Neither this nor remove calls setCount or
     * notifies, so the rows change only after a later refresh.
     */
    public void add(ClingDevice collection) {
        if (collections == null) {
            collections = new ArrayList<>();
            collections.add(collection);
        } else {
            collections.add(collection);
        }

    }

    public void remove(ClingDevice collection) {
        if (collections == null) return;
        if (collections.contains(collection)) {
            collections.remove(collection);
        }
    }

    public void setCollections(List<ClingDevice> collections) {
        this.collections = collections;
        // The base class lays out this many rows, so the count must be set after the new list is
        // stored.
        setCount(collections.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        super.onBindViewHolder(helper, position);

        TextView tv = (TextView) helper.getView(R.id.tv);
        ImageView iv_select = (ImageView) helper.getView(R.id.iv_select);

        // Returns early for a null list or null entry, leaving the row's previous text and
        // selection mark as they were.
        if (collections == null || collections.get(position) == null) return;
        ClingDevice collection = collections.get(position);

        // The mark shows only when the map reports true for this position. If the map itself is
        // null, visibility is left unchanged.
        if (DataConstants.sparseDevice != null) {
            if (DataConstants.sparseDevice.get(position)) {
                iv_select.setVisibility(View.VISIBLE);
            } else {
                iv_select.setVisibility(View.GONE);
            }
        }

        // The row label is the friendly name from the device details.
        helper.setText(R.id.tv, collection.getDevice().getDetails().getFriendlyName());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before the put keeps at most one position marked. The full rebind that
                // follows hides the mark on the row chosen before.
                if (DataConstants.sparseDevice != null) {
                    DataConstants.sparseDevice.clear();
                }
                DataConstants.sparseDevice.put(position, true);
                notifyDataSetChanged();
                if (onClick != null) {
                    onClick.onClick(collection);
                }
            }
        });

        if (collection.getDevice() != null) {

            collection.getDevice().getDetails();

        }
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick(ClingDevice device);
    }
}
