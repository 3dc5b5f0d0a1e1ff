/*
 * Shows a dialog built from dialog_ask that closes on an outside tap, once createDialog has
 * inflated it. A caller can store an OnClick callback, which takes the clicked view and a boolean
 * flag.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mivara.dancelog.R;

public class AskDialog extends Dialog {

    private Context context;
    OnClick onClick;

    public AskDialog(Context context) {
        super(context);
    }

    public AskDialog(Context context, int theme) {
        super(context, theme);

    }

    protected AskDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Must be called before show, because it sets the content view.
     */
    public void createDialog() {
        setContentView(R.layout.dialog_ask);
        //dialog点击非dialog区域是否dismiss，默认为true
        setCanceledOnTouchOutside(true);
        initView();
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    private void initView() {

    }

    public interface OnClick {
        void onClick(View view, boolean isform);
    }
}
