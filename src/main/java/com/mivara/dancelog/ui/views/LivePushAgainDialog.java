/*
 * A two-button confirmation dialog with a settable title. The caller constructs it and calls
 * createDialog to inflate the layout and wire the buttons, and only then can setTitle change the
 * text. Either button first dismisses the dialog and then reports through the OnClick listener,
 * passing true for the confirm button and false for the cancel button. Touches outside the window
 * do not close it.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivara.dancelog.R;

public class LivePushAgainDialog extends Dialog {
    private Context context;
    public LivePushAgainDialog(@NonNull Context context) {
        super(context);
    }

    public LivePushAgainDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LivePushAgainDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Call this before setTitle or show. Until initView runs, the title field is null and setTitle
     * does nothing.
     */
    public void createDialog(){
        setContentView(R.layout.dialog_live_push_again);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private TextView title;

    private void initView(){
        title = findViewById(R.id.title);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. A listener may be null, in
                // which case the click only closes the dialog.
                dismiss();
                if (onClick != null) {
                    onClick.onClick(v,false);
                }
            }
        });

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClick != null) {
                    onClick.onClick(v,true);
                }
            }
        });
    }

    /**
     * A String argument resolves to this overload rather than Dialog's CharSequence setTitle. It
     * changes the layout's own title text, not the window title.
     */
    public void setTitle(String title_) {
        if (title != null) {
            title.setText(title_);
        }
    }

    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * issure is true for the confirm button (tv_sure) and false for the cancel button (tv_cancel).
     */
    public interface OnClick{
        void onClick(View view,boolean issure);
    }
}
