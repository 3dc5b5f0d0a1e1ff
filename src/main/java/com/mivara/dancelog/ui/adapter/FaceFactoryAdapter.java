/*
 * Supplies the item_sign_factory layout under view type 1 with a starting count of 0. It therefore
 * adds no rows until the count is raised through the base class, and binding is left entirely to
 * BaseDelegeteAdapter.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class FaceFactoryAdapter extends BaseDelegeteAdapter {

    public static int TYPE = 1;

    public FaceFactoryAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_sign_factory, 0, TYPE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
