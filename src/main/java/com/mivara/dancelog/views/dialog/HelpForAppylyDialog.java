/*
 * Shows the web page at a given URL in a full-width dialog 500dp tall. The dialog has a confirm
 * button and also closes on an outside tap or the back key. The page starts loading in the
 * constructor, before show() is called.
 */
package com.mivara.dancelog.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.DensityUtil;

public class HelpForAppylyDialog {
    private Context context;
    private View view;
    private Dialog dialog;
    private WebView webView;
    private TextView tv_ok;
    private String url;

    public Dialog getDialog() {
        return this.dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public HelpForAppylyDialog(Context context, String url) {
        this.context = context;
        this.url = url;
        this.initView();
    }

    private void initView() {
        this.view = LayoutInflater.from(this.context).inflate(R.layout.dialog_for_apply_help, null);
        this.dialog = new Dialog(this.context, R.style.DialogTheme);
        this.dialog.setContentView(this.view);
        this.webView = (WebView)this.view.findViewById(R.id.web_view);
        // The page is loaded once, here; the url field is not read again afterwards.
        this.webView.loadUrl(this.url);
        this.tv_ok = (TextView)this.view.findViewById(R.id.tv_ok);
        // The confirm button only closes the dialog, going through dialogDissmiss so that a tap on
        // an already closed dialog does nothing.
        this.tv_ok.setOnClickListener((View view) -> this.dialogDissmiss());
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setCancelable(true);
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.copyFrom(window.getAttributes());
        // Full width, 500dp converted to pixels for the height, centred.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DensityUtil.dp2px(500.0F);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void show() {
        if (this.context != null && this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }

    }

    public boolean dialogIsShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public void dialogDissmiss() {
        // Dismissing only while showing makes repeated calls harmless.
        if (this.context != null && this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }
}
