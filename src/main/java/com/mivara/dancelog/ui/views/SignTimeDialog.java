/*
 * A sign-in dialog for choosing a start date and an end date for attendance. createDialog must be
 * called before it is shown; it sets the layout, binds the clicks and builds two wheel date
 * pickers. Tapping the start or end row opens that row's picker, and a confirmed pick is written
 * as text into the matching TextView. Tapping the background view rl closes the dialog. Both
 * pickers get the same bounds: today, and today plus 30 days, each formatted as yyyy-MM-dd.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.TimeUtils;
import com.mivara.dancelog.views.wheel.BottomWheelDateDialog;
import com.mivara.dancelog.views.wheel.DateDialog;

import java.util.Calendar;

/** 签到 选择考勤日期 弹窗
 */

public class SignTimeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private DateDialog startDateDialog;
    private DateDialog endDateDialog;

    TextView tv_end_time;
    TextView tv_satrt_time;

    public SignTimeDialog(Context context) {
        super(context);
    }

    public SignTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SignTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void createDialog() {
        setContentView(R.layout.dialog_sign_time);
        // Lets a tap outside the window cancel the dialog, in addition to the rl view handled in
        // onClick.
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_satrt_time = (TextView) findViewById(R.id.tv_satrt_time);

        findViewById(R.id.rl_start_time).setOnClickListener(this);
        findViewById(R.id.rl_end_time).setOnClickListener(this);
        findViewById(R.id.tv_export).setOnClickListener(this);
        findViewById(R.id.rl).setOnClickListener(this);

        // The pickers are built last, after the TextViews their callbacks write to have been
        // found.
        initDateDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl:
                dismiss();
                break;
            case R.id.rl_start_time:
                // The pickers stay null until initDateDialog has run, so this check turns a tap
                // before that point into a no-op.
                if(startDateDialog != null){
                    startDateDialog.show();
                }
                break;
            case R.id.rl_end_time:
                if(endDateDialog != null){
                    endDateDialog.show();
                }
                break;
        }
    }

    private void initDateDialog() {
        // Calendar.add moves into the next month or year when needed; for example, on the 15th of
        // a 31-day month, date2 falls on the 14th of the next month.
        Calendar calendar = Calendar.getInstance();

        String date = TimeUtils.getTime(calendar.getTime(), "yyyy-MM-dd");
        calendar.add(Calendar.DATE, 30);
        String date2 = TimeUtils.getTime(calendar.getTime(), "yyyy-MM-dd");

        // Both pickers receive the same pair of strings, so the start and end choices share
        // identical bounds and nothing keeps the end date from coming before the start date.
        startDateDialog = new DateDialog(getContext(), date, date2, "");
        startDateDialog.setOnDialogClickListener(new BottomWheelDateDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog, String birthday) {
                // The callback parameter holds the picked date string, and it is shown exactly as
                // the picker returns it.
                tv_satrt_time.setText(birthday);
            }

            // Cancelling a picker leaves the text that was chosen before unchanged.
            @Override
            public void onNegativeClick(Dialog dialog) {

            }
        });

        endDateDialog = new DateDialog(getContext(), date, date2, "");
        endDateDialog.setOnDialogClickListener(new BottomWheelDateDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog, String birthday) {
                tv_end_time.setText(birthday);
            }

            @Override
            public void onNegativeClick(Dialog dialog) {

            }
        });
    }
}
