/*
 * Shows a full-screen confirm/cancel dialog in which each button dismisses it and reports true or
 * false through OnClick. createDialog sets the layout and wires the buttons before showing. The
 * overridden show() then stretches the window to the screen, and setsubTitleVis toggles an
 * optional line of text.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivara.dancelog.R;

public class LivePayDialog extends Dialog {

    private Context context;

    OnClick onClick;

    private TextView tv_show_time_end;

    public interface OnClick {
        void onClick(View view, boolean sure);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public LivePayDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LivePayDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Every constructor stores context, so show() has an effect on dialogs built with or
        // without a theme.
        this.context = context;
    }

    protected LivePayDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public void createDialog() {
        setContentView(R.layout.dialog_live_pay);
        // Outside taps don't close it, but the back key still can; in that case OnClick is not
        // called.
        setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    public void show() {
        // With no context nothing is shown; every constructor sets it.
        if (context == null) return;
        super.show();
        // The window is resized after super.show(); any exception during resizing is swallowed,
        // leaving the dialog at its default size.
        try {
            WindowManager.LayoutParams lP = getWindow().getAttributes();
            lP.width = WindowManager.LayoutParams.MATCH_PARENT;
            lP.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Clearing the decor view's padding lets the content reach the screen edges.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(lP);
        } catch (Exception ex) {

        }
    }

    private void initView() {
        tv_show_time_end = findViewById(R.id.tv_show_time_end);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClick != null) {
                    onClick.onClick(v, false);
                }
            }
        });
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

    /**
     * Has no effect until createDialog has run, because tv_show_time_end is null before initView.
     */
    public void setsubTitleVis(boolean visibility){
        if (tv_show_time_end != null){
            if (visibility) {
                tv_show_time_end.setVisibility(View.VISIBLE);
            }else {
                tv_show_time_end.setVisibility(View.GONE);
            }
        }
    }

}
