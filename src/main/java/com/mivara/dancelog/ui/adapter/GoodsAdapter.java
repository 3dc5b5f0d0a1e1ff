/*
 * Binds recommended goods into cards managed by the base delegate adapter, whose item count is
 * kept in step with the list through setList. Each card is sized from the screen width and shows
 * the picture, name, price and buyer count. A tap logs an event and opens the goods detail page in
 * the full-screen web view, but only when a web base address and a login token are stored.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.RecomGoodsInfo;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品
 */
public class GoodsAdapter extends BaseDelegeteAdapter {

    /**
     * Starts empty, so the adapter has a list before setList is first called.
     */
    private List<RecomGoodsInfo.DataBean.ListBean> list = new ArrayList<> ();
    private Context mContext;

    public GoodsAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Starts with zero items; setList sets the real count later.
     */
    public GoodsAdapter(Context context, LayoutHelper helper, int offset) {
        super(context, helper, R.layout.item_good, 0, offset);
        mContext = context;
    }

    public List<RecomGoodsInfo.DataBean.ListBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then updates the base count and redraws;
     * a null list throws at list.size().
     */
    public void setList(List<RecomGoodsInfo.DataBean.ListBean> list) {
        this.list = list;
        setCount(list.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        holder.itemView.setVisibility(visibility);
        /*设置宽度*/
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_good);
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        // Half the screen width after 43dp of margins: on a 1080px-wide screen where 43dp is
        // 129px, each card is (1080 − 129) / 2 = 475px wide.
        int width = (DeviceUtils.getResolution(mContext)[0] - DensityUtil.dp2px(43)) / 2;
        layoutParams.width = width;
        relativeLayout.setLayoutParams(layoutParams);
        SimpleDraweeView mIvGood = (SimpleDraweeView) holder.getView(R.id.iv_good);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mIvGood.getLayoutParams();
        // The picture is made square at the card width.
        layoutParams1.width = width;
        layoutParams1.height = width;
        mIvGood.setLayoutParams(layoutParams1);
        TextView mTvDesc = (TextView) holder.getView(R.id.tv_desc);
        TextView mTvPrice = (TextView) holder.getView(R.id.tv_price);
        TextView mTvNum = (TextView) holder.getView(R.id.tv_num);

        if (list != null) {
            RecomGoodsInfo.DataBean.ListBean listBean = list.get(position);
            String pic = listBean.getPic();
            if (!TextUtils.isEmpty(pic)) {
                mIvGood.setImageURI(Uri.parse(pic));
            }
            mTvDesc.setText(listBean.getName());
            mTvPrice.setText(StringUtils.getPrice(listBean.getPrice()));
            // The buyer count is set only when extra data is present.
            if (listBean.getExtra() != null) {
                mTvNum.setText(listBean.getExtra().getBuy_num() + "人购买");
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventUtil.onEvent("首页列表进入商品详情");
                // Looks up the item when the tap happens, using the position captured at bind
                // time.
                enterWebActivity(list.get(position).getId());
            }
        });

        super.onBindViewHolder(holder, position);
    }

    public void enterWebActivity(int id) {
        String token = LoginUtils.getToken(mContext);
        // Without a stored web base address or a login token, the tap does nothing.
        if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url")) || TextUtils.isEmpty(token)) {
            return;
        }

        // UrlConstants builds the detail address from the base address, the token and the goods
        // id.
        String goodsDetailUrl = UrlConstants.getGoodsDetailUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), token, id);

        mContext.startActivity(WebFullActivity.actionToView(mContext, goodsDetailUrl, "", true));
    }
}
