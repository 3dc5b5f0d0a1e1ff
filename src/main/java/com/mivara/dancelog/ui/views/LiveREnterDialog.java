/*
 * A confirm/cancel dialog with no title text. The caller builds it, calls createDialog, then shows
 * it. Each button dismisses the dialog and then tells the OnClick listener which button was
 * pressed. A touch outside the window also closes it, but that path never reaches the listener.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivara.dancelog.R;

public class LiveREnterDialog extends Dialog {
    private Context context;
    public LiveREnterDialog(@NonNull Context context) {
        super(context);
    }

    public LiveREnterDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LiveREnterDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void createDialog(){
        setContentView(R.layout.dialog_live_renter);
        // An outside touch cancels the dialog through Dialog itself, so no OnClick callback fires.
        // A caller that must react to every close cannot rely on the listener alone.
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView(){
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the listener gets false. With no listener
                // set, the button only closes the dialog.
                dismiss();
                if (onClick != null) {
                    onClick.onClick(v,false);
                }
            }
        });

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as cancel, but the listener receives true.
                dismiss();
                if (onClick != null) {
                    onClick.onClick(v,true);
                }
            }
        });
    }

    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * issure is true for tv_sure and false for tv_cancel.
     */
    public interface OnClick{
        void onClick(View view,boolean issure);
    }
}
