/*
 * Keeps one static progress dialog for the whole app. show dismisses the previous dialog before
 * opening a new one. dismiss clears the reference even when dismissing throws.
 */
package com.mivara.dancelog.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局只有一个的加载框：show 会先关掉上一个，dismiss 关掉当前的（没有时什么也不做）。
 */
public class VCProgressDialog {

    private static ProgressDialog dialog;

    private VCProgressDialog() {
    }

    public static void show(Context context, String message) {
        dismiss();
        // For a finishing activity nothing is shown, and the reference stays null after the
        // dismiss above.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = DialogUtils.progress(context, message);
    }

    public static void dismiss() {
        if (dialog == null) {
            return;
        }
        try {
            DialogUtils.dismissDialog(dialog);
        } catch (IllegalArgumentException e) {
            // 所在页面已经销毁，窗口已不在
            LogUtils.w("VCProgressDialog dismiss: " + e.getMessage());
        }
        dialog = null;
    }
}
