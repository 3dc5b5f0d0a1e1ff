/*
 * Shows a link with a copy button that puts it on the clipboard and a close button. createDialog
 * inflates the layout and binds the views, so it must run before setUrl. setUrl writes into
 * tvSite, which stays null until initView has run. Copy does nothing while the stored url is null
 * or empty.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivara.dancelog.R;

public class CourseNewDialog extends Dialog {

    private Context context;
    private String url;
    private TextView tvSite;

    public CourseNewDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CourseNewDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected CourseNewDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public void createDialog() {
        setContentView(R.layout.dialog_course_new);
        //dialog点击非dialog区域是否dismiss，默认为true
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * Stores the url for the copy button and displays it; this throws if createDialog has not been
     * called yet.
     */
    public void setUrl(String url) {
        this.url = url;
        tvSite.setText(url);
    }

    private void initView() {
        tvSite = (TextView) findViewById(R.id.tv_site);

        findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null url is skipped, so nothing is written to the clipboard.
                if (!TextUtils.isEmpty(url)) {
                    copy(context, url);
                }

            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the clipboard's primary clip with the text as plain text, under the label "Label".
     */
    public void copy(Context ctx, String text) {
        ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("Label", text));
    }
}
