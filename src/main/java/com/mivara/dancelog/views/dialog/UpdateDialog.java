/*
 * Presents a centered two-button prompt with a title and a message, which callers fill through the
 * four setters before calling show. Back press and outside taps are disabled, so the user can
 * leave only through one of the buttons. Each button first notifies the registered OnClikLisenser
 * and then closes the dialog. dialogDissmiss allows code to close it.
 */
package com.mivara.dancelog.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivara.dancelog.R;

public class UpdateDialog {

    private View view;
    private Context context;
    private Dialog dialog;
    private TextView tv_update_content, tv_update_cancal, tv_update_title, tv_update;

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public UpdateDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(view);
        tv_update_content = view.findViewById(R.id.tv_update_content);
        tv_update_cancal = view.findViewById(R.id.tv_update_cancal);
        tv_update_title = view.findViewById(R.id.tv_update_title);
        tv_update = view.findViewById(R.id.tv_update);

        // The listener runs before dismiss, so it sees the dialog still showing. With no listener
        // set, the button only closes the dialog.
        tv_update_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (onClikLisenser != null) {
                    onClikLisenser.onCancal();
                }
                dialog.dismiss();
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (onClikLisenser != null) {
                    onClikLisenser.onUpdate();
                }
                dialog.dismiss();
            }
        });

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Neither outside taps nor back press close the dialog, so it stays open until a button is
        // pressed or dialogDissmiss is called.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes((WindowManager.LayoutParams) params);
    }

    /**
     * Each setter does nothing if context or its view is null. The views exist from construction,
     * so texts can be set before or after show.
     */
    public void setTitle(String content) {
        if (context != null && tv_update_title != null) {
            tv_update_title.setText(content);
        }
    }

    public void setContent(String content) {
        if (context != null && tv_update_content != null) {
            tv_update_content.setText(content);
        }
    }

    public void setCancal(String cancal) {
        if (context != null && tv_update_cancal != null) {
            tv_update_cancal.setText(cancal);
        }
    }

    public void setUpdate(String update) {
        if (context != null && tv_update != null) {
            tv_update.setText(update);
        }
    }

    public void show() {
        if (context != null && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean dialogIsShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void dialogDissmiss() {
        if (context != null && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Callbacks for the two buttons: onCancal for tv_update_cancal and onUpdate for tv_update.
     * Only one listener is kept. Setting a new one replaces the old one, and null turns the
     * callbacks off.
     */
    public interface OnClikLisenser {
        void onCancal();

        void onUpdate();
    }

    private OnClikLisenser onClikLisenser;

    public void setOnClikLisenser(OnClikLisenser mOnClikLisenser) {
        this.onClikLisenser = mOnClikLisenser;
    }

}
