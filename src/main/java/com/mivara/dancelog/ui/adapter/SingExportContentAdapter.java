/*
 * Supplies a vlayout section of sign content rows with a fixed count of three and its own public
 * view type constant, leaving all binding to the base adapter.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class SingExportContentAdapter extends BaseDelegeteAdapter {

    public SingExportContentAdapter(Context context, LayoutHelper helper) {
        super(context, helper, R.layout.item_sign_content, 3, TYPE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * Public and static so other code can refer to this section's view type.
     */
    public static final int TYPE = 8003;
}
