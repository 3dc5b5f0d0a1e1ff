/*
 * Shows a two-button confirm dialog and reports which button was tapped through OnClick,
 * dismissing itself first in either case. createDialog must run before the text setters, which do
 * nothing while their views are still null. Unlike the other dialogs here, it leaves outside-touch
 * cancelling at the Dialog default.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mivara.dancelog.R;

/**
 * 退出直播选择弹窗
 */
public class ExitLiveDialog extends Dialog {

    private Context context;
    private TextView tv_sure;
    private TextView tv_cancel;
    private TextView tv_title;

    public ExitLiveDialog(Context context) {
        super(context);
    }

    public ExitLiveDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ExitLiveDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void createDialog() {
        //绑定布局文件
        setContentView(R.layout.dialog_exit_live);
        initView();
    }

    private void initView() {
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // Cancel reports onClick with isSure false and does not call onSure.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (onClick != null) {
                    onClick.onClick(v, false);
                }
            }
        });
        // Confirm calls onSure first and then onClick with isSure true, so a listener that handles
        // both methods sees the same tap twice.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (onClick != null) {
                    onClick.onSure(v);
                    onClick.onClick(v, true);
                }
            }
        });
    }

    /**
     * These setters change the confirm, title and cancel labels, and only take effect after
     * createDialog has bound the views.
     */
    public void setTv_sure(String text) {
        if (tv_sure != null) {
            tv_sure.setText(text);
        }
    }

    public void setTv_title(String text) {
        if (tv_title != null) {
            tv_title.setText(text);
        }
    }

    public void setTv_cancel(String text) {
        if (tv_cancel != null) {
            tv_cancel.setText(text);
        }
    }

    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick(View view, boolean isSure);

        void onSure(View view);
    }

}
