/*
 * Lets the user pick a star rating and submit it. createDialog(star) inflates the layout, binds
 * the submit button to this dialog's own onClick and presets the ScoreLayout to the given star
 * count. Submitting reads the chosen count, dismisses the dialog and passes the count to the
 * registered OnScoreCallBack.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.views.ScoreLayout;

public class ScoreDialog extends Dialog implements View.OnClickListener {
    ScoreLayout scoreLayout;
    TextView tvSubmit;
    OnScoreCallBack onScoreCallBack;

    public ScoreDialog(Context context) {
        super(context);
    }

    public ScoreDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private Context context;

    protected ScoreDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void createDialog(int star) {
        setContentView(R.layout.dialog_score);
        setCanceledOnTouchOutside(true);
        initView();
        // Set after initView, because scoreLayout stays null until it is looked up there.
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
            // Read before dismiss, so the reported value is the one on screen at submit time.
            int count = scoreLayout.getCount();
            dismiss();
            if (onScoreCallBack != null) {
                onScoreCallBack.getScore(count);
            }
        }
    }

    public void addCallBack(OnScoreCallBack onScoreCallBack) {
        this.onScoreCallBack = onScoreCallBack;
    }

    public interface OnScoreCallBack {
        void getScore(int score);
    }
}
