/*
 * Shows a dialog with an input field and an exchange button, and hands the trimmed input to a
 * registered OnCallBack. createDialog must run first because it binds the layout and looks up the
 * views. Until then setText and setExText do nothing, since their target views are still null.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.StringUtils;

/**
 * 兑换弹窗
 */
public class ExchangeWbiDialog extends Dialog {

    private Context context;
    private TextView text;
    private EditText editText;
    private TextView tv_change_num;

    public ExchangeWbiDialog(Context context) {
        super(context);
    }

    public ExchangeWbiDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ExchangeWbiDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void createDialog() {
        //绑定布局文件
        setContentView(R.layout.dialog_exchanger);
        setCanceledOnTouchOutside(true); //设置点击空白位置时,Dialog消失
        initView();
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.et_wbi);
        tv_change_num = (TextView) findViewById(R.id.tv_change_num);
        text = (TextView) findViewById(R.id.text);
        // The dialog is dismissed before the input is read and reported. Empty input is passed on
        // as an empty string, and with no callback registered the value is dropped.
        findViewById(R.id.tv_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取值
                dismiss();
                String num = editText.getText().toString().trim();
                if (onCallBack != null) {
                    onCallBack.onWbi(num);
                }
            }
        });
    }

    /**
     * 设置文案
     *
     * @param content
     */
    public void setText(String content) {
        if (text != null) {
            text.setText(StringUtils.getStrText(content));
        }
    }

    /**
     * 设置可兑换舞力值
     *
     * @param content
     */
    public void setExText(String content) {
        if (tv_change_num != null) {
            // The count label is made visible before it is filled, and its text always carries the
            // fixed prefix ahead of the converted content.
            tv_change_num.setVisibility(View.VISIBLE);
            tv_change_num.setText("可兑换舞力值：" + StringUtils.getStrText(content));
        }
    }

    OnCallBack onCallBack;

    /**
     * Only one callback is kept, so a later call replaces the earlier one.
     */
    public void addOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    public interface OnCallBack {
        void onWbi(String num);
    }
}
