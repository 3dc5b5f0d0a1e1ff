/*
 * Shows a confirmation dialog with a single confirm view. The back key and outside taps cannot
 * close it, so the user must tap the button. createDialog must run before show() to set the layout
 * and wire the button.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mivara.dancelog.R;

public class LiveExitDialog extends Dialog {

    private Context context;

    OnClick onClick;

    public interface OnClick {
        void onClick(View view, boolean sure);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public LiveExitDialog(Context context) {
        super(context);
    }

    public LiveExitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LiveExitDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void createDialog() {
        setContentView(R.layout.dialog_live_exit);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }


    private void initView() {
        // The dialog is dismissed first; the callback then receives the tapped view and always
        // true, since no cancel view is wired.
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClick != null) {
                    onClick.onClick(v, true);
                }
            }
        });
    }
}
