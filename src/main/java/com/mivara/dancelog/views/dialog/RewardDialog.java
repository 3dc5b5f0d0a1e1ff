/*
 * Shows a list of RewardInfo entries in a three-column grid inside a dialog. In landscape it docks
 * as a right-side panel, in portrait as a bottom panel. The constructor builds everything at once,
 * and setList fills or replaces the grid before or after show. Taps on an item are forwarded
 * through OnItmeClickLister. Outside taps and the back key close the dialog.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.RewardInfo;
import com.mivara.dancelog.ui.adapter.RewardDialogAdapter;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DialogUtils;

import java.util.List;

public class RewardDialog {

    private Context context;
    private Dialog dialog;
    private View view;
    private boolean isLandscape;
    private RewardDialogAdapter adapter;
    private LinearLayout ll_top;
    private List<RewardInfo.DataBean.ListBean> list;

    public List<RewardInfo.DataBean.ListBean> getList() {
        return list;
    }

    /**
     * Keeps the list, then replaces the adapter data and redraws the whole grid. The adapter
     * exists from construction on, so the update applies even before the dialog is shown.
     */
    public void setList(List<RewardInfo.DataBean.ListBean> list) {
        this.list = list;
        if (adapter != null){
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }

    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public RewardDialog(Context context, boolean isLandscape) {
        this.context = context;
        this.isLandscape = isLandscape;

        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_reward, null);
         dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(view);
        RecyclerView recyclerView =  view.findViewById(R.id.recycler_view);
        adapter = new RewardDialogAdapter(context);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        recyclerView.setAdapter(adapter);
        // The adapter listener is registered once and looks up onItmeClickLister on each tap, so
        // the outer listener can be set or swapped later. With none set, taps do nothing.
        adapter.setonItmeClickLister(new RewardDialogAdapter.OnItmeClickLister() {
            @Override
            public void itemClick(RewardInfo.DataBean.ListBean mData, int position) {
                if (onItmeClickLister != null){
                    onItmeClickLister.itemClick(mData,position);
                }
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();


        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.copyFrom(dialogWindow.getAttributes());
        // In landscape, DialogUtils.hideSystemUI is applied to the dialog and the window becomes a
        // full-height panel at the right edge. Its width is 360dp, which dp2px turns into pixels
        // for the device density. In portrait it is a full-width panel at the bottom, sized to its
        // content. The top bar background is switched along with the orientation.
        if (isLandscape){
            DialogUtils.hideSystemUI(dialog);
            lp.width = DensityUtil.dp2px(360.0F);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.RIGHT;
            ll_top.setBackgroundResource(R.drawable.bg_white_10_left);
        }else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            ll_top.setBackgroundResource(R.drawable.bg_white_10_top);
        }

        // The size and gravity set above take effect only through this call.
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.CustomDialog);
    }

    private OnItmeClickLister onItmeClickLister;
    public void setonItmeClickLister(OnItmeClickLister onItmeClickLister) {
        this.onItmeClickLister = onItmeClickLister;
    }
    public interface OnItmeClickLister{
        void itemClick(RewardInfo.DataBean.ListBean mData, int position);
    }


    public void show(){
        if (context != null &&dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }
    public void dialogDissmiss(){
        if (null == dialog)return;
        if (dialog.isShowing()){
            dialog.dismiss();
        }

    }

    public boolean dialogIsShowing(){
        return dialog != null && dialog.isShowing();
    }

    /**
     * Changes the opacity of the whole window, so 0.5 makes the dialog half transparent. It
     * applies whether or not the dialog is showing.
     */
    public void setAlpha(float alpha){
        if (null != dialog){
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.alpha = alpha; //0.0 1.0
            dialog.getWindow().setAttributes(lp);
        }


    }
}
