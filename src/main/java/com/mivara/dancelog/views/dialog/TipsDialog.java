/*
 * Shows a full-screen tips layout, anchored to the bottom, that closes on a tap anywhere. show
 * calls DialogUtils.hideSystemUI on the dialog just before showing it. setAlpha lets callers fade
 * the window.
 */
package com.mivara.dancelog.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.DialogUtils;

public class TipsDialog {

    private View view;
    private Context context;
    private Dialog dialog;


    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public TipsDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialogtips, null);
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The listener sits on the inflated root view, which fills the whole window, so a tap
        // anywhere in the layout closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        //全屏在底部弹
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes((WindowManager.LayoutParams) params);

    }

    /**
     * hideSystemUI runs only when the dialog is about to be shown, never when it is already
     * visible.
     */
    public void show() {
        if (context!=null&&dialog != null && !dialog.isShowing()) {
            DialogUtils.hideSystemUI(dialog);
            dialog.show();
        }
    }

    public boolean dialogIsShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void dialogDissmiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sets the window alpha, where 0 is fully transparent and 1 is opaque. Nothing happens when
     * dialog is null.
     */
    public void setAlpha(float f) {
        if (dialog != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.alpha = f;
            dialog.getWindow().setAttributes(lp);
        }
    }

}
