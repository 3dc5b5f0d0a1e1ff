/*
 * Shows a single home-screen row with a header and a vertical list of small-class bookings. The
 * list is drawn by a fresh HomeLittleSecondAdapter built on every bind. mType selects between two
 * views of the bookings. It sets the header text and the web path opened from the top bar, and it
 * is passed to the inner adapter, which then shows teacher or user details. Selections in the
 * inner list are logged and relayed to the registered listener. Tapping the top bar opens a web
 * booking page for logged-in users or the login screen otherwise.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LittleClassInfo;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import java.util.List;

/**
 * 首页小课
 */
public class HomeLittleAdapter extends BaseDelegeteAdapter {
    private OnSelectListener onSelectListener;
    private int mType = 0;
    private List<LittleClassInfo.DataBean.ListBean> list;
    private RecyclerView recyclerViewTeacher;
    private Context mContext;

    public HomeLittleAdapter(Context context, LayoutHelper layoutHelper, int itemType, int presetCount) {
        super(context, layoutHelper, R.layout.item_little_recycleview, itemType, presetCount);
        this.mContext = context;
    }

    /**
     * The count becomes 1 only for a non-empty list. A null or empty list keeps the earlier count
     * but replaces the stored list, so a later bind adds no items.
     */
    public void setList(List<LittleClassInfo.DataBean.ListBean> list) {
        this.list = list;
        if (null != list && list.size() > 0) {
            setCount(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bind, and on top-bar taps from then on, because both read mType at
     * that time.
     */
    public void setType(int mType) {
        this.mType = mType;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        holder.itemView.setVisibility(visibility);
        // The field is overwritten on each bind and holds the most recently bound inner
        // RecyclerView.
        recyclerViewTeacher = holder.getView(R.id.rv);
        TextView tv_good_head = holder.getView(R.id.tv_good_head);
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewTeacher.setLayoutManager(manager);
        // A new inner adapter is created on every bind, so no items or listeners carry over from
        // an earlier bind.
        final HomeLittleSecondAdapter adapter = new HomeLittleSecondAdapter(mContext);
        recyclerViewTeacher.setAdapter(adapter);
        adapter.setType(mType);
        // The event is logged only when an outer listener is registered.
        adapter.setOnSelectListener(new HomeLittleSecondAdapter.OnSelectListener() {
            @Override
            public void onSelect(LittleClassInfo.DataBean.ListBean listBean, String status, int type) {
                if (null != onSelectListener) {
                    EventUtil.onEvent("首页小课开始上课");
                    onSelectListener.onSelect(listBean, status, type);
                }
            }
        });

        holder.getView(R.id.rl_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtil.onEvent("首页小课跳转预约页面");
                // mType is read at tap time, so a setType after binding changes the page that
                // opens. Type 0 opens "class/my-book-list"; any other value opens
                // "class/studen-book-list".
                if (LoginUtils.getInstance().isLogin()) {
                    if (mType == 0) {
                        enterWebActivityByclass(mContext, "class/my-book-list");
                    } else {
                        enterWebActivityByclass(mContext, "class/studen-book-list");
                    }
                } else {
                    mContext.startActivity(LoginActivity
                            .actionToView(mContext, true));
                }
            }
        });

        if (mType == 0) {
            tv_good_head.setText("我的小课");
        } else {
            tv_good_head.setText("我的课堂");
        }

        // addAll clears the inner adapter's list and copies these items into it. A null list
        // leaves the inner adapter empty.
        if (null != list) {
            adapter.addAll(list);
        }
        super.onBindViewHolder(holder, pos);
    }

    public interface OnSelectListener {
        void onSelect(LittleClassInfo.DataBean.ListBean listBean, String status, int type);
    }

    /**
     * Returns without opening anything when the "h5_url" preference or the login token is empty.
     * Otherwise UrlConstants.getCommtUrl builds the page address from the base URL, the path and
     * the token.
     */
    public void enterWebActivityByclass(Context context, String url) {
        String token = LoginUtils.getToken(context);
        String webUrl = PreferencesUtils.getString(App.getContext(), "h5_url");
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String h5Url = UrlConstants.getCommtUrl(webUrl, url, token);
        context.startActivity(WebFullActivity.actionToView(context, h5Url, "", true));
    }

}
