/*
 * Shows a confirmation dialog whose title, message, cancel label and sure label come from the
 * constructor, and which the back key and outside taps cannot close. onCreate drops the title bar,
 * sets full width, inflates dialog_confirm and then calls initView to apply the texts. Sure
 * dismisses and then calls onSureClick; cancel only calls onCancelClick, so callers must dismiss
 * in that callback. When showCancel is false the cancel button is removed from the layout.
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

public class ConfirmDialog extends Dialog {

    private Context context;
    private TextView tv_cancel;
    private TextView tv_sure;
    TextView tv_title;
    String title;
    TextView tv_con;
    String con;
    String exit;
    OnCancelClick onCancelClick;
    OnSureClick onSureClick;
    /**
     * Default sure label, used by constructors that take no sure text.
     */
    String sure = "确认";
    /**
     * The cancel button is shown unless a constructor passes false.
     */
    boolean showCancel = true;

    /**
     * Leaves title, con and exit null, so those texts come out empty; only the sure label keeps
     * its default.
     */
    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public ConfirmDialog(Context context, String title, String con, String exit) {
        super(context);
        this.title = title;
        this.con = con;
        this.exit = exit;
    }

    public ConfirmDialog(Context context, String title, String con, String exit, String sure) {
        super(context);
        this.title = title;
        this.con = con;
        this.exit = exit;
        this.sure = sure;
    }

    public ConfirmDialog(Context context, String title, String con, String exit, String sure, boolean showCancel) {
        super(context);
        this.title = title;
        this.con = con;
        this.exit = exit;
        this.sure = sure;
        this.showCancel = showCancel;
    }

    protected ConfirmDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Needs setContentView to have run first, since every view here is looked up in the inflated
     * layout.
     */
    private void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setText(sure);
        tv_cancel.setText(exit);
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
                // Dismiss comes first, so the callback can open another screen without this dialog
                // still showing.
                dismiss();

                if (onSureClick != null) {
                    onSureClick.onSure(v);
                }
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_con = (TextView) findViewById(R.id.tv_content);
        tv_con.setText(con);

        // GONE rather than INVISIBLE, so the sure button can take the freed space, depending on
        // the layout.
        if (!showCancel) {
            tv_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //点击边缘不消失
        setCancelable(false);
        setContentView(R.layout.dialog_confirm);
        initView();
    }

    public void setOnSureClick(OnSureClick onSureClick) {
        this.onSureClick = onSureClick;
    }

    public void setCancelClick(OnCancelClick onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    public interface OnCancelClick {
        void onCancel(View view);
    }

    public interface OnSureClick {
        void onSure(View view);
    }
}
