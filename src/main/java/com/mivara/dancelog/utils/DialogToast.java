/*
 * Shows a short message in a dialog and closes it after a set time. makeText fills an inner
 * Dialog, mDialog, with the message layout and places it near the bottom. show displays mDialog
 * and starts a thread running run, which sleeps mDuration milliseconds, then posts message 0 to
 * mHandler, whose handler calls dismiss. The outer Dialog this class extends is never shown
 * itself, since show and dismiss act only on mDialog.
 */
package com.mivara.dancelog.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivara.dancelog.R;

public class DialogToast extends Dialog implements Runnable {
    /**
     * Durations are milliseconds, passed straight to Thread.sleep in run.
     */
    public static final int LENGTH_LONG = 3000;
    public static final int LENGTH_SHORT = 1500;
    private Context mContext;
    private Dialog mDialog;
    private int mDuration;
    public DialogToast(Context context) {
        super(context, R.style.dialogToastTheme);
        mContext = context;
        mDialog = new Dialog(mContext, R.style.dialogToastTheme);
    }
    public static DialogToast makeText(Context context, CharSequence text, int duration) {
        DialogToast dialog = new DialogToast(context);
        dialog.mDialog.setContentView(R.layout.transient_notification);
        TextView tv = (TextView) dialog.mDialog.findViewById(R.id.message);
        Window window = dialog.mDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The gravity set here is overwritten by wl.gravity below when setAttributes applies wl,
        // so the window ends up at BOTTOM.
        window.setGravity(Gravity.CENTER);
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;     //窗口底部居中
        // Raises the window 64dp from the bottom edge, e.g. 128px at density 2.
        wl.y = DensityUtil.dp2px(context, 64.0f);
        window.setAttributes(wl);
        tv.setText(text);
        dialog.mDuration = duration;
        return dialog;
    }
    /**
     * A Handler built without a Looper binds to the looper of the thread creating this
     * DialogToast, so dismiss runs on that thread. Construction on a thread with no Looper throws
     * a RuntimeException.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismiss();
                    break;

            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void run() {
        // If the sleep is interrupted, the loop restarts the full wait, so the message is posted
        // exactly once, after an uninterrupted sleep.
        while (true) {
            try {
                Thread.sleep(mDuration);
                sendMessage(0);
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    private void sendMessage(int i) {
        Message msg = new Message();
        msg.what = i;
        mHandler.sendMessage(msg);
    }
    @Override
    public void show() {
        //解决掉了Unable to add window –  token null is not for an application的问题
        if (mContext != null && mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (mDialog != null) {
            mDialog.show();
            // Each call starts its own timer thread, so calling show twice posts two dismiss
            // messages.
            new Thread(this).start();
        }
    }
    @Override
    public void dismiss() {
        //解决掉了Unable to add window –  token null is not for an application的问题,当mActivity退出的时候这里会有这个异常
        if (mContext != null && mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                //activity正在退出时也关闭内部对话框,窗口异常直接忽略
                if (mDialog != null && mDialog.isShowing()) {
                    try {
                        mDialog.dismiss();
                    } catch (Exception e) {

                    }
                }
                return;
            }
        }
        // Only the inner dialog is closed, and any exception from its dismiss is swallowed.
        if (mContext != null && mDialog != null) {
            if (mDialog.isShowing()) {
                try {
                    mDialog.dismiss();
                } catch (Exception e) {

                }
            }
        }
    }
}
