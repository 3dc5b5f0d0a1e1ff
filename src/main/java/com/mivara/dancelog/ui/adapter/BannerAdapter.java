/*
 * Renders the banner header inside a vlayout page. setBannerInfo stores the data and triggers a
 * rebind. Each bind builds a new ImageAdapter from the entry list and installs it on the Banner
 * with a centered circle indicator. Taps from ImageAdapter are forwarded to this adapter's
 * listener, which is looked up at tap time, so setOnClickLister works whether it is called before
 * or after binding.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.BannerInfo;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

/**
 * Function: 广告BANNER
 */

public class BannerAdapter extends BaseDelegeteAdapter {
    /**
     * Stays null until setBannerInfo is called; until then the banner is left without an adapter.
     */
    private BannerInfo mBannerInfo;
    private RecyclerView.RecycledViewPool recycledViewPool;

    private OnClickLister onClickLister;

    private int type = 0;

    private Context mContext;


    public BannerAdapter(Context context, LayoutHelper helper, RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, helper, R.layout.main_header_ad,
                1, 1);
        this.mContext = context;
        this.recycledViewPool = recycledViewPool;
    }

    /**
     * notifyDataSetChanged makes the header rebind, so the new list reaches the Banner.
     */
    public void setBannerInfo(BannerInfo mBannerInfo, int type) {
        this.mBannerInfo = mBannerInfo;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Banner mBanner = (Banner) holder.getView(R.id.banner);

        // A null data object or list skips the banner setup, but the base bind still runs.
        if (mBannerInfo != null && mBannerInfo.getData() != null) {
            List<BannerInfo.DataBean.ListBean> list = mBannerInfo.getData().getList();
            if(list!=null){
                // Changes the pool passed to the constructor, so the cap of 10 for view type 0
                // applies to every RecyclerView that uses that pool.
                recycledViewPool.setMaxRecycledViews(0, 10);  //缓存池为10
                // A new ImageAdapter is built on every bind and replaces the previous one on the
                // Banner.
                ImageAdapter bannerAdapter = new ImageAdapter(list, mContext);
                mBanner.setAdapter(bannerAdapter);
                mBanner.setIndicator(new CircleIndicator(mContext));
                mBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
                bannerAdapter.setOnClickLister(new ImageAdapter.OnClickLister() {
                    @Override
                    public void onClick(String mUid) {
                        // Checked at tap time, so a listener set after binding is still used.
                        if (onClickLister != null){
                            onClickLister.onClick(mUid);
                        }
                    }
                });
            }
        }

        super.onBindViewHolder(holder, position);
    }

    public void setOnClickLister(OnClickLister onClickLister) {
        this.onClickLister = onClickLister;
    }

    public interface OnClickLister {
        void onClick(String mUid);
    }
}
