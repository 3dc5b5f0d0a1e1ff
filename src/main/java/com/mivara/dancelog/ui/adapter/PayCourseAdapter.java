/*
 * Binds one row that holds a nested RecyclerView, filled with a one-column grid of purchase items
 * followed by a single footer row. setData stores the order data and agreement html, then requests
 * a full rebind. Each bind builds a new VirtualLayoutManager, DelegateAdapter and both child
 * adapters from those two fields. The nested list draws views from the recycled pool passed to the
 * constructor. When items exist, the row height is fixed from the item count so every item shows
 * without inner scrolling.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.PrePayDataInfo;
import com.mivara.dancelog.utils.DensityUtil;

public class PayCourseAdapter extends BaseDelegeteAdapter {

    /**
     * View type for this row, passed to the base adapter along with the layout and count.
     */
    public final static int TYPE_ITEM = 0x0b;
    RecyclerView.RecycledViewPool mRecycledViewPool;
    private Context mContext;
    public PrePayDataInfo.DataBean data;
    public String html;


    /**
     * Both values are only read during the next bind, so notifyDataSetChanged is what makes a new
     * order or html reach the child adapters.
     */
    public void setData(PrePayDataInfo.DataBean data, String html) {
        this.data = data;
        this.html = html;
        notifyDataSetChanged();
    }

    public PayCourseAdapter(Context context, LayoutHelper layoutHelper, int count, RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, layoutHelper, R.layout.item_recycleview, count, TYPE_ITEM);
        mRecycledViewPool = recycledViewPool;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        RecyclerView rv = holder.getView(R.id.rv);
        // A layout without an rv view skips the whole bind, including the super call below.
        if (null == rv) {
            return;
        }
        // Sharing one pool lets nested lists in different rows reuse each other's item views.
        rv.setRecycledViewPool(mRecycledViewPool);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        rv.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        //子布局1
        GridLayoutHelper layoutHelper = new GridLayoutHelper(1);
        layoutHelper.setHGap(0);
        // The 14dp vertical gap and 14dp top and bottom margins are the same 14dp terms counted in
        // the height formula below.
        layoutHelper.setVGap(DensityUtil.dp2px(14));
        layoutHelper.setMarginTop(DensityUtil.dp2px(14));
        layoutHelper.setMarginBottom(DensityUtil.dp2px(14));
        PayItemAdapter payItemAdapter = new PayItemAdapter(mContext, layoutHelper);
        delegateAdapter.addAdapter(payItemAdapter);
        if (data != null) {
            if (data.getList() != null && data.getList().size() > 0) {
                payItemAdapter.setDatas(data.getList());
                //修改rv的高度
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rv.getLayoutParams();
                // Each item adds 70dp, plus one 14dp slot per gap and margin (size + 1), plus a
                // fixed 40dp. For 3 items that is 40 + 210 + 56 = 306dp, with each term converted
                // to pixels separately.
                lp.height = DensityUtil.dp2px(40) + DensityUtil.dp2px(70) * data.getList().size() + DensityUtil.dp2px(14) * (data.getList().size() + 1);
                rv.setLayoutParams(lp);
            }
        }

        //子布局2
        LinearLayoutHelper layoutHelper1 = new LinearLayoutHelper();
        PayItemFootAdapter payItemFootAdapter = new PayItemFootAdapter(mContext, layoutHelper1, 1);
        delegateAdapter.addAdapter(payItemFootAdapter);
        rv.setAdapter(delegateAdapter);
        // Empty or null html is not forwarded, so the footer keeps its earlier html, or none, and
        // its click then opens nothing.
        if (!TextUtils.isEmpty(html)) {
            payItemFootAdapter.setHtml(html);
        }
        super.onBindViewHolder(holder, position);
    }

}
