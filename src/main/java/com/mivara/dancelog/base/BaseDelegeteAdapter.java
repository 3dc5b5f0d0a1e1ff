package com.mivara.dancelog.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;

import java.util.List;

/**
 * One section of a vlayout DelegateAdapter list: count rows of the item layout, laid out by the
 * section's LayoutHelper and all of one view type. Subclasses bind the rows in onBindViewHolder
 * and change the row count with setCount as their data arrives.
 */
public class BaseDelegeteAdapter extends DelegateAdapter.Adapter<BaseViewHolder> {

    protected Context mContext;
    private LayoutHelper mLayoutHelper;
    private int mLayoutId = -1;
    protected int mCount = 0;
    private int mViewType = 0;
    /** Visibility the rows apply on bind (setVisible hides a section without removing it). */
    protected int visibility = View.VISIBLE;

    public BaseDelegeteAdapter(Context context) {
        this(context, new LinearLayoutHelper(), -1, 0, 0);
    }

    /** Starts with no rows; the layout helper is a plain linear one until setLayoutHelper. */
    public BaseDelegeteAdapter(Context context, int layoutId, int viewType) {
        this(context, new LinearLayoutHelper(), layoutId, 0, viewType);
    }

    /** Starts with no rows. */
    public BaseDelegeteAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int viewType) {
        this(context, layoutHelper, layoutId, 0, viewType);
    }

    public BaseDelegeteAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int count, int viewType) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mLayoutId = layoutId;
        this.mCount = count;
        this.mViewType = viewType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    /** Replaces the helper; takes effect when the DelegateAdapter reads its adapters again. */
    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.mLayoutHelper = layoutHelper;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new BaseViewHolder(view);
    }

    /** Subclasses bind their rows here; the base row has nothing to bind. */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        return mViewType;
    }

    /** Row count (the Kotlin adapters use it as the property count). */
    public int getCount() {
        return mCount;
    }

    /** A new row count shows at once: sections call it alone when their data arrives. */
    public void setCount(int count) {
        this.mCount = count;
        notifyDataSetChanged();
    }

    public void setVisible(int visibility) {
        this.visibility = visibility;
        notifyDataSetChanged();
    }

    /** true when the list has rows. */
    public boolean asserNotNull(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /** Checks the data a tap needs; a missing one is reported to the user. */
    public boolean assertObjectNoData(Object... objects) {
        if (objects != null) {
            for (Object object : objects) {
                if (object == null) {
                    showNoData();
                    return false;
                }
            }
        }
        return true;
    }

    /** Like assertObjectNoData, an empty text also counts as missing. */
    public boolean assertStringNoData(String... texts) {
        if (texts != null) {
            for (String text : texts) {
                if (TextUtils.isEmpty(text)) {
                    showNoData();
                    return false;
                }
            }
        }
        return true;
    }

    private void showNoData() {
        LogUtils.w("item data missing in " + getClass().getSimpleName());
        ToastUtils.show(mContext, mContext.getString(R.string.no_data));
    }
}
