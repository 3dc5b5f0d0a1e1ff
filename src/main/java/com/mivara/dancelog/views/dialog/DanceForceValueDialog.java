/*
 * Shows a live-room ranking of LiveRankInfo entries in a dialog whose placement is chosen once,
 * from the isLandscape flag passed to the constructor. The constructor builds the adapter, the
 * single-column grid and the window layout. After that, setList hands new data to that same
 * adapter and refreshes it, so data can arrive before or after show(). Unlike the consent dialog,
 * it closes on an outside tap or the back key. setAlpha adjusts the window's transparency at any
 * point after construction.
 */
package com.mivara.dancelog.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.LiveRankInfo;
import com.mivara.dancelog.model.RewardInfo;
import com.mivara.dancelog.ui.adapter.DanceForceValueAdapter;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DialogUtils;

import java.util.List;

public class DanceForceValueDialog {
    private Context context;
    private View view;
    private Dialog dialog;
    private RecyclerView recyclerView;
    private TextView tv_title;
    private LinearLayout ll_top;
    /**
     * Last list given to setList; the adapter receives the same reference.
     */
    private List<LiveRankInfo.DataBean.ListBean> list;
    private DanceForceValueAdapter adapter;
    private OnItmeClickLister onItmeClickLister;
    private boolean isLandscape;

    public List<LiveRankInfo.DataBean.ListBean> getList() {
        return this.list;
    }

    public void setList(List<LiveRankInfo.DataBean.ListBean> list) {
        this.list = list;
        // The adapter is created in initView, which the constructor always runs, so after
        // construction this branch is taken. notifyDataSetChanged redraws every row rather than
        // only the changed ones.
        if (this.adapter != null) {
            this.adapter.setData(list);
            this.adapter.notifyDataSetChanged();
        }

    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public DanceForceValueDialog(final Context context, boolean isLandscape) {
        this.context = context;
        this.isLandscape = isLandscape;
        this.initView();
    }

    private void initView() {
        this.view = LayoutInflater.from(this.context).inflate(R.layout.dialog_reward, null);
        this.dialog = new Dialog(this.context, R.style.DialogTheme);
        this.dialog.setContentView(this.view);
        this.recyclerView = (RecyclerView)this.view.findViewById(R.id.recycler_view);
        this.tv_title = (TextView)this.view.findViewById(R.id.tv_title);
        this.tv_title.setText("直播间舞力值排行榜");
        this.adapter = new DanceForceValueAdapter(this.context);
        this.ll_top = (LinearLayout)this.view.findViewById(R.id.ll_top);
        // A span count of 1 places one item per row, so the grid behaves as a vertical list.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 1));
        this.recyclerView.setAdapter(this.adapter);
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setCancelable(true);
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.copyFrom(window.getAttributes());
        // Landscape: system bars hidden, 360dp wide, full height, on the right, left edge rounded.
        // Portrait: full width, content height, at the bottom, top edge rounded.
        if (this.isLandscape) {
            // System bars are hidden only in landscape, where the panel takes the full height on
            // the right side.
            DialogUtils.hideSystemUI(this.dialog);
            params.width = DensityUtil.dp2px(360.0F);
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.RIGHT;
            this.ll_top.setBackgroundResource(R.drawable.bg_white_10_left);
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            this.ll_top.setBackgroundResource(R.drawable.bg_white_10_top);
        }

        window.setAttributes(params);
        // The same CustomDialog window animation is applied in both orientations.
        window.setWindowAnimations(R.style.CustomDialog);
    }

    public void setonItmeClickLister(OnItmeClickLister onItmeClickLister) {
        this.onItmeClickLister = onItmeClickLister;
    }

    public void show() {
        if (this.context != null && this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }

    }

    public void dialogDissmiss() {
        // Unlike show(), this does not check context, only that the dialog exists and is showing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }

    public boolean dialogIsShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public void setAlpha(float alpha) {
        if (this.dialog != null) {
            // The window's alpha runs from 0 (fully transparent) to 1 (opaque). It takes effect
            // only when the modified attributes are set back on the window, as the next line does.
            WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
            params.alpha = alpha;
            this.dialog.getWindow().setAttributes(params);
        }

    }

    /**
     * Callback type whose method receives a RewardInfo item; setonItmeClickLister stores an
     * instance in the field.
     */
    public interface OnItmeClickLister {
        void itemClick(RewardInfo.DataBean.ListBean item);
    }
}
