/*
 * Shows a text-entry dialog and hands the trimmed input to an OnCallBack when its confirm view is
 * tapped. createDialog must run before show(), because it sets the content view and wires the
 * button.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.mivara.dancelog.R;

public class InputTitleDialog extends Dialog {

    private Context context;

    OnCallBack onCallBack;

    private EditText editText;

    public interface OnCallBack {
        void onWbi(String title);
    }

    public void addOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    public InputTitleDialog(Context context) {
        super(context);
    }

    public InputTitleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected InputTitleDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void createDialog() {
        setContentView(R.layout.dialog_input_title);
        setCanceledOnTouchOutside(true);
        initView();
    }


    private void initView() {
        editText = findViewById(R.id.et_wbi);
        // The dialog is dismissed before the text is read. The value is trimmed and may be empty,
        // and the callback receives it without further checks.
        findViewById(R.id.tv_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String title = editText.getText().toString().trim();
                if (onCallBack != null) {
                    onCallBack.onWbi(title);
                }
            }
        });
    }
}
