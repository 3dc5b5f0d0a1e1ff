/*
 * Shows the home-screen entry icons, one item per entry in the list given to addData. Each image
 * is loaded with Glide, and the bound ImageViews are collected in views, which getViews exposes to
 * callers. Once every position has bound for the first time after position 0, onClick(0) is
 * called. Tapping an icon dispatches on the entry's jump_type and jump_to fields. Entries of type
 * "none" show a toast, and two app targets open their screens when logged in or the login screen
 * otherwise.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.AppIconInfo;
import com.mivara.dancelog.ui.activity.GroupWorkActivity;
import com.mivara.dancelog.ui.activity.NoviceZoneActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页直播
 */
public class HomeLiveAdapter extends BaseDelegeteAdapter {

    private Context mContext;
    private List<AppIconInfo.DataBean.Layout2Bean> list = new ArrayList<>();
    OnClick onClick;
    private List<ImageView> views = new ArrayList<>();

    public HomeLiveAdapter(Context context, LayoutHelper layoutHelper, int itemType, int presetCount) {
        super(context, layoutHelper, R.layout.item_home_live_enter, itemType, presetCount);
        this.mContext = context;
    }

    public List<ImageView> getViews() {
        return views;
    }

    /**
     * A null argument is ignored. Otherwise the list is replaced and the count becomes its size.
     */
    public void addData(List<AppIconInfo.DataBean.Layout2Bean> info) {
        if (null == info) {
            return;
        }
        if (null != list) {
            list.clear();
        }
        this.list = info;
        setCount(list.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        holder.itemView.setVisibility(visibility);
        // views is rebuilt as items bind. It is cleared at position 0, each image is appended (or
        // replaces its entry when that position is rebound), and onClick(0) fires when the last
        // position is appended. This relies on items binding in order from 0 to the last.
        if (pos == 0) {
            views.clear();
        }
        // Requires pos below the list size, which setCount in addData provides.
        final AppIconInfo.DataBean.Layout2Bean layout2Bean = list.get(pos);
        ImageView iv_live = holder.getView(R.id.iv_live);
        Glide.with(mContext).load(StringUtils.getStrText(layout2Bean.getPic())).into(iv_live);
        // Example with 3 entries: binding 0 clears views and adds one, binding 1 and 2 append, and
        // at pos 2 (size - 1) onClick(0) fires. A later rebind of pos 1 replaces entry 1 without a
        // callback.
        if (pos < views.size()) {
            views.set(pos, iv_live);
        } else {
            views.add(iv_live);
            if (pos == list.size() - 1) {
                if (null != onClick) {
                    onClick.onClick(0);
                }
            }
        }

        holder.getView(R.id.iv_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == layout2Bean) {
                    return;
                }
                // For "none", the entry's msg is shown, or "敬请期待" via StringUtils.getStrText, and
                // the click stops there.
                if ("none".equals(layout2Bean.getJump_type())) {
                    ToastUtils.show(mContext, StringUtils.getStrText(layout2Bean.getMsg(), "敬请期待"));
                    return;
                }

                // Only "beginner_zone" and "group_buying" are handled. Other jump_to values and
                // other jump types do nothing on tap.
                if ("app".equals(layout2Bean.getJump_type())) {
                    if ("beginner_zone".equals(layout2Bean.getJump_to())) {
                        if (LoginUtils.getInstance().isLogin()) {
                            //新手专区
                            NoviceZoneActivity.start(mContext);
                        } else {
                            mContext.startActivity(LoginActivity.actionToView(mContext, true));
                        }
                    }

                    if ("group_buying".equals(layout2Bean.getJump_to())) {
                        //拼团
                        if (LoginUtils.getInstance().isLogin()) {
                            GroupWorkActivity.start(mContext, 1);
                        } else {
                            mContext.startActivity(LoginActivity.actionToView(mContext, true));
                        }
                    }
                }
            }
        });

        super.onBindViewHolder(holder, pos);
    }

    /**
     * The listener must be set before the last position first binds, or that bind's onClick(0) is
     * missed.
     */
    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick(int pos);
    }
}
