/*
 * A small confirmation dialog opens the full share dialog. createDialog must be called before
 * show, because it sets the layout that initView then looks up by id. Pressing share dismisses
 * this dialog and opens a MyShareDialog with the same type, title, description, link and picture.
 * When that dialog reports completion, the result is passed on to whichever of the two callbacks
 * has been set.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.mivara.dancelog.R;

public class CourseShareDialog extends Dialog {

    /**
     * Kept so that the share button can build a MyShareDialog on the same context after this
     * dialog is gone.
     */
    private Context context;
    OnComplete onComplete;
    private OnShareActionListener listener;


    public CourseShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CourseShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected CourseShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Sets the content view first, because initView needs these views to exist. Tapping outside
     * the dialog cancels it.
     */
    public void createDialog(int type, String title, String desc, String url, String picUrl) {
        setContentView(R.layout.dialog_course_share);
        setCanceledOnTouchOutside(true);
        initView(type, title, desc, url, picUrl);
    }

    private void initView(int type, String title, String desc, String url, String picUrl) {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dismiss();
            }
        });
        findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed before the second one is shown, so the two are never on
                // screen together.
                dismiss();
                MyShareDialog myShareDialog = new MyShareDialog(context);
                myShareDialog.setData(type, title, desc, url, picUrl);
                myShareDialog.show();
                // The listener is attached after show(), so it only receives completions that
                // happen after that point.
                myShareDialog.setOnShareActionListener(new MyShareDialog.OnShareActionListener() {
                    @Override
                    public void onComplete(Dialog dialog, Platform platform) {
                        // The Platform from the share dialog goes to the share-action listener;
                        // a plain completion goes to OnComplete.
                        if (listener != null) {
                            listener.onComplete(dialog, platform);
                        }
                        if (onComplete != null) {
                            onComplete.onComplete();
                        }
                    }
                });
            }
        });

    }

    /**
     * Either callback may stay unset; a null one is skipped when the share completes.
     */
    public void setOnComplete(OnComplete complete) {
        onComplete = complete;
    }

    public void setOnShareActionListener(OnShareActionListener listener) {
        this.listener = listener;
    }

    public interface OnShareActionListener {
        void onComplete(Dialog dialog, Platform platform);
    }

    public interface OnComplete {
        void onComplete();
    }

}
