/*
 * Shows a full-width confirmation dialog with cancel and sure buttons that neither the back key
 * nor an outside tap can close. The layout is built in onCreate, so callbacks set through the
 * setters before or after show are read when a button is tapped. Sure dismisses the dialog and
 * then calls its callback. Cancel only forwards to its callback, so that callback must dismiss.
 * The setters take ConfirmDialog's callback types.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivara.dancelog.R;

public class ConfirmContactDialog extends Dialog {

    private Context context;
    TextView tv_title;
    String title;
    TextView tv_con;
    String con;
    String exit;
    ConfirmDialog.OnCancelClick onCancelClick;
    ConfirmDialog.OnSureClick onSureClick;

    public ConfirmContactDialog(Context context) {
        super(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or Android throws because content has
        // already been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Full width with height fitted to the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //点击边缘不消失
        setCancelable(false);
        setContentView(R.layout.dialog_confirm_contact);
        initView();
    }

    private void initView() {
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        // The cancel label is fixed here rather than taken from the caller.
        tv_cancel.setText("取消");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelClick != null) {
                    onCancelClick.onCancel(v);
                }

            }
        });

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, so the callback may open another
                // dialog or screen.
                dismiss();

                if (onSureClick != null) {
                    onSureClick.onSure(v);
                }
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_con = (TextView) findViewById(R.id.tv_content);
    }

    public void setOnSureClick(ConfirmDialog.OnSureClick onSureClick) {
        this.onSureClick = onSureClick;
    }

    public void setCancelClick(ConfirmDialog.OnCancelClick onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    public interface OnCancelClick {
        void onCancel(View view);
    }

    public interface OnSureClick {
        void onSure(View view);
    }
}
