/*
 * Shows a consent dialog that the user cannot close by tapping outside it or pressing back. Its
 * accept and decline buttons call back into a caller-supplied ClikLister. Two link buttons open
 * web addresses stored in preferences in WebFullActivity. The constructor inflates the layout and
 * wires every listener at once, so setClikLister can be called before or after show(). Each link
 * reads its preference when it is tapped, so an address saved after the dialog was built is still
 * used.
 */
package com.mivara.dancelog.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.ToastUtils;

public class ArgmentDialog {
    private Context context;
    private View view;
    private Dialog dialog;
    private TextView dis_argment;
    private TextView tv_zc;
    private TextView tv_ys;
    private TextView tv_ok;
    private ClikLister clikLister;

    public Dialog getDialog() {
        return this.dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public ArgmentDialog(final Context context) {
        this.context = context;
        this.initView();
    }

    private void initView() {
        this.view = LayoutInflater.from(this.context).inflate(R.layout.dialog_argment, null);
        this.dialog = new Dialog(this.context, R.style.DialogTheme);
        this.dialog.setContentView(this.view);
        this.dis_argment = (TextView)this.view.findViewById(R.id.dis_argment);
        this.tv_ys = (TextView)this.view.findViewById(R.id.tv_ys);
        this.tv_zc = (TextView)this.view.findViewById(R.id.tv_zc);
        this.tv_ok = (TextView)this.view.findViewById(R.id.tv_ok);
        // The listener field is read at click time, so with no listener set, both buttons do
        // nothing. Neither handler dismisses the dialog, so closing it is left to the caller's
        // callbacks.
        this.tv_ok.setOnClickListener((View v) -> {
            if (this.clikLister != null) {
                this.clikLister.onAgrement();
            }

        });
        this.dis_argment.setOnClickListener((View v) -> {
            if (this.clikLister != null) {
                this.clikLister.onDisAgrement();
            }

        });
        this.tv_ys.setOnClickListener((View v) -> {
            String regUrl = PreferencesUtils.getString(this.context, "reg_url");
            // TextUtils.isEmpty treats a missing (null) and an empty stored address alike, and
            // both show the failure toast instead of opening a page.
            if (TextUtils.isEmpty(regUrl)) {
                ToastUtils.show(this.context, this.context.getString(R.string.get_data_failed));
            } else {
                // The activity is started from the dialog's own context, and the dialog is not
                // dismissed, so it is still there when the user comes back.
                this.context.startActivity(WebFullActivity.actionToView(false, this.context, regUrl, "用户协议"));
            }

        });
        this.tv_zc.setOnClickListener((View v) -> {
            String userPrivateUrl = PreferencesUtils.getString(this.context, "user_private");
            if (TextUtils.isEmpty(userPrivateUrl)) {
                ToastUtils.show(this.context, this.context.getResources().getString(R.string.get_data_failed));
            } else {
                this.context.startActivity(WebFullActivity.actionToView(false, this.context, userPrivateUrl, "隐私政策"));
            }

        });
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With both flags off, neither outside taps nor the back key close the dialog. It goes
        // away only through dialogDissmiss() or the window being torn down.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.copyFrom(window.getAttributes());
        // Full width, content height, centred.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void setClikLister(ClikLister clikLister) {
        this.clikLister = clikLister;
    }

    public void show() {
        // The isShowing check makes repeated calls harmless instead of showing the same dialog
        // again.
        if (this.context != null && this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }

    }

    public boolean dialogIsShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public void dialogDissmiss() {
        // Dismissing only while showing makes this a no-op when the dialog is already closed.
        if (this.context != null && this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }

    public interface ClikLister {

        void onAgrement();

        void onDisAgrement();
    }
}
