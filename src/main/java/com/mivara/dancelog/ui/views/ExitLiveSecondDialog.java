/*
 * Shows a single-button dialog with a sub-title; it closes on an outside tap or on the confirm
 * button, and a confirm tap then calls OnClick.onSure. createDialog must run before setText, which
 * does nothing until the sub-title view has been found.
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
public class ExitLiveSecondDialog extends Dialog {

    private Context context;
    private TextView tv_sub_title;

    public ExitLiveSecondDialog(Context context) {
        super(context);
    }

    public ExitLiveSecondDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ExitLiveSecondDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void createDialog() {
        //绑定布局文件
        setContentView(R.layout.dialog_exit_live_second);
        setCanceledOnTouchOutside(true); //设置点击空白位置时,Dialog消失
        initView();
    }

    private void initView() {
        tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);

        // Only onSure is called from this dialog; the interface's onClick is never invoked here.
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (onClick != null) {
                    onClick.onSure(v);
                }
            }
        });
    }

    /**
     * Replaces the sub-title text, with no effect before createDialog.
     */
    public void setText(String text) {
        if (tv_sub_title != null) {
            tv_sub_title.setText(text);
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
