/*
 * Static helpers that build Android dialogs: alert dialogs with optional buttons, a loading dialog
 * with a custom layout, a full progress dialog, a goods picker with a selection counter and a
 * live-room goods list. The alert and progress builders return null for a null context. They call
 * show() only when the context is an AppCompatActivity that is not finishing, so callers may get
 * back a dialog that is not showing yet. The two goods dialogs show at once, ignore back press and
 * outside touch, and report choices through the two nested listener interfaces.
 */
package com.mivara.dancelog.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.LiveGoodsInfo;
import com.mivara.dancelog.model.SelectProductInfo;
import com.mivara.dancelog.ui.adapter.CreadLiveChouseGoodsAdapter;
import com.mivara.dancelog.ui.adapter.LiveGoodsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

    /**
     * Full form behind the shorter overloads. A button is added only when its label is non-empty,
     * so passing null or "" for okBtn or cancelBtn leaves that button out. The optional cancel
     * listener fires on back press or cancel().
     */
    public static AlertDialog dialogBuilder(Context context, CharSequence title, CharSequence message,
                                            CharSequence okBtn, DialogInterface.OnClickListener okListener,
                                            CharSequence cancelBtn, DialogInterface.OnClickListener cancelListener,
                                            DialogInterface.OnCancelListener onCancelListener) {
        if (context == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogAlertTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        if (!TextUtils.isEmpty(okBtn)) {
            builder.setPositiveButton(okBtn, okListener);
        }
        if (!TextUtils.isEmpty(cancelBtn)) {
            builder.setNegativeButton(cancelBtn, cancelListener);
        }
        if (onCancelListener != null) {
            builder.setOnCancelListener(onCancelListener);
        }

        AlertDialog dialog = builder.create();

        // For any other Context type, or a finishing activity, the dialog is returned built but
        // hidden. In that case outside-touch cancelling keeps its default, because it is turned
        // off only in this branch.
        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }

        return dialog;
    }

    /**
     * Same as the full form, with no cancel listener.
     */
    public static AlertDialog dialogBuilder(Context context, CharSequence title, CharSequence message,
                                            CharSequence okBtn, DialogInterface.OnClickListener okListener,
                                            CharSequence cancelBtn, DialogInterface.OnClickListener cancelListener) {
        return dialogBuilder(context, title, message, okBtn, okListener, cancelBtn, cancelListener, null);
    }

    /**
     * Uses a fixed title and fixed OK and Cancel labels. When goneCancelButton is true it passes
     * an empty cancel label, which the full form skips, so only the OK button appears. The cancel
     * button has no listener, so tapping it just closes the dialog.
     */
    public static AlertDialog dialogBuilder(Context context, boolean goneCancelButton, CharSequence message, DialogInterface.OnClickListener okListener) {
        return dialogBuilder(context, "提示", message, "确定", okListener, goneCancelButton ? "" : "取消", null);

    }

    /**
     * Does nothing for null or for a dialog that is not showing, so it can be called repeatedly on
     * the same reference.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Loading indicator that back press can cancel but outside touch cannot. When message is
     * empty, the tv view keeps whatever text the layout gives it.
     */
    public static ProgressDialog progress(Context context, String message) {
        if (context == null) {
            return null;
        }

        ProgressDialog dialog = new ProgressDialog(context, R.style.DialogTheme);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        if (context != null && context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            dialog.show();
        }
        // 使用自定义布局显示提示文字
        dialog.setContentView(R.layout.progress_dialog_layout);
        // The custom layout is set after show(), so it replaces the content the dialog installs
        // when it is first shown; tv is looked up inside that layout.
        if (!TextUtils.isEmpty(message)) {
            TextView tv = (TextView) dialog.findViewById(R.id.tv);
            tv.setText(message);
        }
        return dialog;
    }

    /**
     * Loading dialog with the default loading text.
     */
    public static ProgressDialog progress(Context context) {
        return progress(context, "正在加载");
    }

    /**
     * Progress dialog that keeps the platform's own content, with no custom layout. style goes to
     * setProgressStyle, for example ProgressDialog.STYLE_SPINNER or STYLE_HORIZONTAL. Buttons
     * follow the same non-empty-label rule as dialogBuilder, and the cancel listener is set even
     * when it is null.
     */
    public static ProgressDialog progress(Context context, int style, CharSequence title, CharSequence message,
                                          CharSequence okBtn, DialogInterface.OnClickListener okListener,
                                          CharSequence cancelBtn, DialogInterface.OnClickListener cancelListener,
                                          DialogInterface.OnCancelListener onCancelListener) {
        if (context == null) {
            return null;
        }

        ProgressDialog dialog = new ProgressDialog(context, R.style.DialogAlertTheme);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setProgressStyle(style);
        dialog.setTitle(title);
        dialog.setMessage(message);
        if (!TextUtils.isEmpty(okBtn)) {
            dialog.setButton(Dialog.BUTTON_POSITIVE, okBtn, okListener);
        }
        if (!TextUtils.isEmpty(cancelBtn)) {
            dialog.setButton(Dialog.BUTTON_NEGATIVE, cancelBtn, cancelListener);
        }
        dialog.setOnCancelListener(onCancelListener);

        // As in dialogBuilder, a non-activity context gets the dialog back unshown.
        if (context != null && context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Picker over datas, where each item's isChouse flag marks it as selected. The size of
     * chouMsggoods seeds the counter in the title. The dialog stays open until OK succeeds or
     * Cancel is tapped.
     */
    public static void dialogSure(Activity activity, List<SelectProductInfo.DataBean> datas,
                                  List<SelectProductInfo.DataBean> chouMsggoods, final OnOkClickListener listener) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_chouse_goods, null);
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(view);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("只能选择3件商品("+chouMsggoods.size()+"/3)");
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        CreadLiveChouseGoodsAdapter adapter = new CreadLiveChouseGoodsAdapter(activity, new CreadLiveChouseGoodsAdapter.onSelectListener() {
            @Override
            public void onSelect(List<SelectProductInfo.DataBean> datas) {
                // Counts the flags again on every selection change instead of tracking increments,
                // so the title matches the adapter's current state; two flagged items show (2/3).
                int size = 0;
                for(int i=0;i<datas.size();i++) {
                    if(datas.get(i).isChouse()) {
                        size++;
                    }
                }
                tvTitle.setText("只能选择3件商品("+size+"/3)");
            }
        });
        adapter.setData(datas,chouMsggoods);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvOk = view.findViewById(R.id.tv_ok);
        // Collects flagged items in list order. With none flagged, a toast is shown and the dialog
        // stays open; otherwise the listener gets the selection before the dialog closes.
        tvOk.setOnClickListener(v -> {
            List<SelectProductInfo.DataBean> chouProductBeans = new ArrayList<>();
            int chouseNum = 0;
            for(int i=0;i<datas.size();i++) {
                if(datas.get(i).isChouse()) {
                    chouseNum++;
                    chouProductBeans.add(datas.get(i));
                }
            }
            if(chouseNum==0) {
                ToastUtils.show(activity, "请先选择商品");
                return;
            }
            if (listener != null) {
                listener.onOkClick(chouProductBeans);
            }
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Neither outside touch nor back press closes it, so only the two buttons can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.copyFrom(dialogWindow.getAttributes()); //获取对话框当前的参数
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
        // Four fifths of the screen width, with the integer division done first: 1080 px gives
        // 1080 / 5 * 4 = 864, and 1082 px also gives 864.
        lp.width = width / 5 * 4;//宽度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.CustomDialog);
        dialog.show();
    }

    /**
     * 直播间 显示购物车
     */
    public static Dialog showLiveGoods(Activity activity, List<LiveGoodsInfo.DataBean.ListBean> goods, final OnBuyClickListener listener) {
        // Returns null without building anything when the activity is finishing.
        if (activity.isFinishing()) {
            return null;
        }
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_live_show_goods, null);
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        ImageView close = view.findViewById(R.id.close);
        LiveGoodsListAdapter goodsAdapter = new LiveGoodsListAdapter(activity, new LiveGoodsListAdapter.onSelectListener() {
            @Override
            public void onSelect(LiveGoodsInfo.DataBean.ListBean product) {
                if (listener != null) {
                    listener.onOkClick(product);
                }
                dialog.dismiss();
            }
        });
        goodsAdapter.setData(goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(goodsAdapter);
        close.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Only the close icon or a product tap dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.copyFrom(dialogWindow.getAttributes()); //获取对话框当前的参数
        // The size follows the layout's content, unlike dialogSure, which takes a share of the
        // screen width.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.CustomDialog);
        if (activity != null) {
            dialog.show();
        }
        // Returned so the caller can dismiss it or pass it to hideSystemUI.
        return dialog;
    }

    /**
     * Hides the navigation bar of the dialog's window. It then re-applies full-screen flags
     * whenever the system UI visibility changes, for example when the user brings the bars back.
     * Any exception is swallowed, which leaves the bars as they were.
     */
    public static void hideSystemUI(final Dialog mDialog) {
        if (mDialog == null) {
            return;
        }
        try {
            mDialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
            mDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    int  mUIFlag;
                    // KITKAT and later use sticky immersive mode, where bars swiped into view hide
                    // again by themselves; older versions fall back to LOW_PROFILE dimming.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mUIFlag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    } else  {
                        mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    }
                    //设置需要的属性
                    mDialog.getWindow().getDecorView().setSystemUiVisibility(mUIFlag);
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Receives the items flagged in dialogSure; the list is never empty, because OK with nothing
     * flagged returns early.
     */
    public interface OnOkClickListener {
        void onOkClick(List<SelectProductInfo.DataBean> product);
    }

    /**
     * Receives the single product tapped in showLiveGoods.
     */
    public interface OnBuyClickListener {
        void onOkClick(LiveGoodsInfo.DataBean.ListBean product);
    }
}
