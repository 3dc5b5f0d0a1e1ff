/*
 * A course variant of the star-rating dialog that uses the dialog_score_by_course layout and a
 * ScoreLayoutCourse. The flow matches ScoreDialog. createDialog(star) binds the views and presets
 * the rating, and the submit button reads the count, dismisses the dialog and reports the count.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.views.ScoreLayoutCourse;

public class ScoreDialogCourse extends Dialog implements View.OnClickListener {
    ScoreLayoutCourse scoreLayout;
    TextView tvSubmit;
    /**
     * Typed as ScoreDialog.OnScoreCallBack, so one listener implementation can serve both rating
     * dialogs.
     */
    ScoreDialog.OnScoreCallBack onScoreCallBack;

    public ScoreDialogCourse(Context context) {
        super(context);
    }

    public ScoreDialogCourse(Context context, int themeResId) {
        super(context, themeResId);
    }

    private Context context;

    protected ScoreDialogCourse(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public void createDialog(int star) {
        setContentView(R.layout.dialog_score_by_course);
        setCanceledOnTouchOutside(true);
        initView();
        // Must follow initView, because the layout field is only assigned there.
        scoreLayout.setStar(star);
    }

    private void initView() {
        scoreLayout = findViewById(R.id.score_layout);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            // The count is captured before dismissing, then handed to the listener if one has been
            // registered.
            int count = scoreLayout.getCount();
            dismiss();
            if (onScoreCallBack != null) {
                onScoreCallBack.getScore(count);
            }
        }
    }



    public void addCallBack(ScoreDialog.OnScoreCallBack onScoreCallBack) {
        this.onScoreCallBack = onScoreCallBack;
    }
    public interface OnScoreCallBack{
        void getScore(int score);
    }
}
