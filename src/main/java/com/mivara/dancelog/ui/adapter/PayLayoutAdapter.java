/*
 * Binds one row holding a nested RecyclerView that shows a single payment-selection row. Each bind
 * creates a new VirtualLayoutManager, DelegateAdapter and PaySelAdapter and attaches them to the
 * rv view. The nested list uses the recycled pool given to the constructor.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.utils.DensityUtil;

public class PayLayoutAdapter extends BaseDelegeteAdapter {

    public final static int TYPE_ITEM = 0x0c;
    RecyclerView.RecycledViewPool mRecycledViewPool;
    private Context mContext;

    public PayLayoutAdapter(Context context, LayoutHelper layoutHelper, int count, RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, layoutHelper, R.layout.itemforrecycleview, count, TYPE_ITEM);
        mRecycledViewPool = recycledViewPool;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // rv must exist in the layout; a null result would throw on the next call.
        RecyclerView rv = holder.getView(R.id.rv);
        // Reserves 180dp so the row keeps a height even before its nested content is measured.
        rv.setMinimumHeight(DensityUtil.dp2px(180));
        rv.setRecycledViewPool(mRecycledViewPool);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        rv.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        //子布局
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        // This PaySelAdapter is held only in this method and gets no setData, setIsGrop or
        // callback here, so it binds with its fields at their defaults.
        PaySelAdapter paySelAdapter = new PaySelAdapter(mContext, layoutHelper, 1);
        delegateAdapter.addAdapter(paySelAdapter);

        rv.setAdapter(delegateAdapter);
        super.onBindViewHolder(holder, position);
    }

}
