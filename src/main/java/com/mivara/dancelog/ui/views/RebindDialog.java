/*
 * Asks the user to confirm or cancel a rebind with two buttons. After createDialog binds them,
 * either button dismisses the dialog and reports the choice to the OnClick listener as a single
 * boolean.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mivara.dancelog.R;

public class RebindDialog extends Dialog {
    private Context context;

    public RebindDialog(Context context) {
        super(context);
    }

    public RebindDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RebindDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    OnClick onClick;

    public void createDialog() {
        setContentView(R.layout.dialog_rebind);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        // Cancel reports false.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onClick!=null){
                    onClick.onClick(v,false);
                };
            }
        });
        // Confirm reports true. With no listener set, both buttons only dismiss.
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onClick!=null){
                    onClick.onClick(v,true);
                };
            }
        });
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }
    /**
     * isClick is true only for the confirm button, so callers can tell the two buttons apart
     * without checking view ids.
     */
    public interface OnClick{
        void onClick(View v,boolean isClick);
    }

}
