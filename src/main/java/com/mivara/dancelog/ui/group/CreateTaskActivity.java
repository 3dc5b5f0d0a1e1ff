/*
 * Form for a group training task with a name, a date range, total training hours and a dance
 * value. The start and end pickers allow dates from today to 30 days ahead; each pick recomputes
 * intervalDay, the inclusive day count, and resets the dance value to match it. The per-day option
 * lists come from APP_TASK_GETLISTBYGROUP. The request carries a type that returns in objects[0]
 * and decides whether to fill defaults quietly or to open the picker that was tapped. Picker
 * options are the per-day values multiplied by intervalDay. Submit posts everything to
 * TASK_UPDATE, and on success sets RESULT_OK and finishes.
 */
package com.mivara.dancelog.ui.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.TaskList;
import com.mivara.dancelog.ui.views.NumberDialog;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.TimeUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.wheel.BottomWheelDateDialog;
import com.mivara.dancelog.views.wheel.DateDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateTaskActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEt;
    private TextView startDateTv, endDateTv, durationTv, danceValueTv, daysTv;
    private String groupId;
    private DateDialog startDateDialog, endDateDialog;
    /**
     * Inclusive number of days from start to end. It starts at 3, matching the initial range of
     * today to today plus 2.
     */
    private int intervalDay = 3;
    private NumberDialog durationDialog, danceValueDialog;

    /**
     * Per-day option lists from the server; they stay null until a fetch succeeds with a
     * default_list.
     */
    private List<Integer> timeList, danceNumList;
    /**
     * The request type is sent with each default-value fetch and returned in its callbacks. A
     * TYPE_DEF fetch shows no loading text and no error message.
     */
    private static final int TYPE_DEF = 0;
    private static final int TYPE_TIME = 1;
    private static final int TYPE_DANCE_NUM = 2;
    /**
     * Sent as task_id only when it is not empty.
     */
    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_task_add_layout);

        findViews();
        initView();
    }

    private void findViews() {
        nameEt = (EditText) findViewById(R.id.et_name);
        startDateTv = (TextView) findViewById(R.id.tv_start_date);
        endDateTv = (TextView) findViewById(R.id.tv_end_date);
        durationTv = (TextView) findViewById(R.id.tv_duration);
        danceValueTv = (TextView) findViewById(R.id.tv_dance_value);
        daysTv = (TextView) findViewById(R.id.tv_days);

        findViewById(R.id.btn).setOnClickListener(this);
        startDateTv.setOnClickListener(this);
        endDateTv.setOnClickListener(this);
        durationTv.setOnClickListener(this);
        danceValueTv.setOnClickListener(this);
    }

    private void initView() {
        setTitle(getString(R.string.task_create));

        // Set by actionToView; sent as group_id in both the fetch and the submit.
        groupId = getIntent().getStringExtra("groupId");

        Calendar calendar = Calendar.getInstance();
        startDateTv.setText(TimeUtils.getTime(calendar.getTime(), "yyyy-MM-dd"));
        // Adding intervalDay - 1 days makes the range inclusive: a start on the 10th gives an end
        // on the 12th, which is three days.
        calendar.add(Calendar.DAY_OF_MONTH, intervalDay - 1);
        endDateTv.setText(TimeUtils.getTime(calendar.getTime(), "yyyy-MM-dd"));
        daysTv.setText(getString(R.string.task_duration, intervalDay));

        initDateDialog();

        doRequestDefaultValue(TYPE_DEF);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                submit();
                break;

            case R.id.tv_start_date:
                // Both dialogs are built once in initDateDialog, opening at whatever date text was
                // shown at that time.
                if (startDateDialog != null) {
                    startDateDialog.show();
                }
                break;

            case R.id.tv_end_date:
                if (endDateDialog != null) {
                    endDateDialog.show();
                }
                break;

            case R.id.tv_duration:
                // If the options are not loaded yet, the fetch is sent with TYPE_TIME, and its
                // success callback opens the picker.
                if (timeList != null && timeList.size() != 0) {
                    initDurationDialog();
                } else {
                    doRequestDefaultValue(TYPE_TIME);
                }
                break;

            case R.id.tv_dance_value:
                if (danceNumList != null && danceNumList.size() != 0) {
                    initDanceValueDialog();
                } else {
                    doRequestDefaultValue(TYPE_DANCE_NUM);
                }
                break;
        }
    }

    private void initDateDialog() {
        Calendar calendar = Calendar.getInstance();
        String min = TimeUtils.getTime(calendar.getTime(), "yyyy-MM-dd");
        // Both pickers share the range from today to today plus 30 days. An end date earlier than
        // the start is handled by the clamp in initDurationDays, not by the pickers.
        calendar.add(Calendar.DAY_OF_MONTH, 30);
        String max = TimeUtils.getTime(calendar.getTime(), "yyyy-MM-dd");
        startDateDialog = new DateDialog(this, min, max, startDateTv.getText().toString());
        startDateDialog.setOnDialogClickListener(new BottomWheelDateDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog, String str) {
                startDateTv.setText(str);
                initDurationDays();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
            }
        });

        endDateDialog = new DateDialog(this, min, max, endDateTv.getText().toString());
        endDateDialog.setOnDialogClickListener(new BottomWheelDateDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog, String str) {
                endDateTv.setText(str);
                initDurationDays();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
            }
        });
    }

    private void initDurationDays() {
        String start = startDateTv.getText().toString();
        String end = endDateTv.getText().toString();
        int day = 0;
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            Date startDate = TimeUtils.parseString(start, "yyyy-MM-dd");
            Date endDate = TimeUtils.parseString(end, "yyyy-MM-dd");
            if (startDate != null && endDate != null) {
                long interval = endDate.getTime() - startDate.getTime();
                LogUtils.i("interval:" + interval);
                // The millisecond difference is divided by one day and rounded, so a range that is
                // an hour short or long still counts whole days. For example, a start on the 1st
                // and an end on the 5th gives 4, so intervalDay becomes 5. An end before the start
                // is clamped to 0, giving 1.
                day = (int) Math.round(interval / (24 * 3600 * 1000.0));
                LogUtils.i("duration:" + day);
                if (day < 0) {
                    day = 0;
                }
            }
        }

        intervalDay = day + 1;
        daysTv.setText(getString(R.string.task_duration, intervalDay));


        //初始化任务详情数据
        initTaskData();
    }

    private void initTaskData() {

        if (timeList != null) {
            int size = timeList.size();
        }

        // The dance value is replaced by the first per-day option times the day count, so any
        // earlier choice is lost: a first option of 10 over 5 days shows "50". The duration text
        // is not recalculated.
        if (danceNumList != null && danceNumList.size() > 0) {
            danceValueTv.setText(String.valueOf(danceNumList.get(0) * intervalDay));
        }

    }

    private void initDanceValueDialog() {
        // Text that is not a number, such as an empty field, leaves 0 as the preselected value.
        int value = 0;
        try {
            value = Integer.valueOf(danceValueTv.getText().toString());
        } catch (Exception e) {
        }
        List<Integer> list = new ArrayList<>();
        // The options are scaled by the day count, so per-day values of [10, 20] over 3 days
        // become [30, 60].
        for (int i = 0; i < danceNumList.size(); i++) {
            list.add(danceNumList.get(i) * intervalDay);
        }
        danceValueDialog = new NumberDialog(this, list, value, "", getString(R.string.task_train_dance_value));
        danceValueDialog.setOnDialogClickListener(new NumberDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(int num) {
                danceValueTv.setText(String.valueOf(num));
            }

            @Override
            public void onNegativeClick() {

            }
        });
        danceValueDialog.show();
    }

    private void initDurationDialog() {
        int hours = 0;
        try {
            // The "h" suffix added by the picker is removed before parsing, so "6h" preselects 6;
            // text that cannot be parsed preselects 0.
            hours = Integer.valueOf(durationTv.getText().toString().replace("h", ""));
        } catch (Exception e) {
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < timeList.size(); i++) {
            list.add(timeList.get(i) * intervalDay);
        }
        durationDialog = new NumberDialog(this, list, hours, "h", getString(R.string.task_train_duration));
        durationDialog.setOnDialogClickListener(new NumberDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(int num) {
                durationTv.setText(StringUtils.removeZero(num) + "h");
            }

            @Override
            public void onNegativeClick() {

            }
        });
        durationDialog.show();
    }


    private void doRequestDefaultValue(int type) {
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        // The default fetch passes an empty progress text, while fetches started by a tap show a
        // loading message.
        sendRequest(getRequestUrl(UrlConstants.APP_TASK_GETLISTBYGROUP), params, type == TYPE_DEF ? "" : getString
                (R.string.get_data_loading), type);
    }

    private void submit() {
        String name = nameEt.getText().toString();
        String start = startDateTv.getText().toString();
        String end = endDateTv.getText().toString();
        String danceValue = danceValueTv.getText().toString();

        // Only the name is checked; the dates, hours and dance value are sent as they are
        // displayed.
        if (StringUtils.isEmpty(name)) {
            ToastUtils.show(this, getString(R.string.write_task_name));
            return;
        }

        int duration = 0;
        try {
            // Parsing through Double and then casting truncates the value, so "7.5h" is sent as 7;
            // empty or unreadable text is sent as 0.
            duration = (int) Double.valueOf(durationTv.getText().toString().replace("h", "")).doubleValue();
        } catch (Exception e) {
        }


        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(taskId)) {
            params.put("task_id", taskId);
        }
        params.put("group_id", groupId);
        params.put("name", name);
        params.put("startdate", start);
        params.put("enddate", end);
        params.put("time_num", duration);
        params.put("dance_num", danceValue);

        sendRequest(getRequestUrl(UrlConstants.TASK_UPDATE), params, getString(R.string.submit_loading));
    }

    @Override
    public void onRequestSuccess(String url, String info, Object... objects) {
        super.onRequestSuccess(url, info, objects);
        if (getRequestUrl(UrlConstants.TASK_UPDATE).equals(url)) {

            //提交成功
            ToastUtils.show(this, getString(R.string.submit_success));
            setResult(Activity.RESULT_OK);
            finish();
        } else if (getRequestUrl(UrlConstants.APP_TASK_GETLISTBYGROUP).equals(url)) {
            TaskList taskList = JsonUtils.toBean(info, TaskList.class);
            // objects[0] is the type that doRequestDefaultValue passed as the last argument to
            // sendRequest.
            int type = Integer.valueOf(objects[0].toString());
            if (taskList != null && taskList.default_list != null) {
                timeList = taskList.default_list.time_list;
                danceNumList = taskList.default_list.dance_num_list;
                // Stored lists are replaced, then the picker that was tapped opens; for TYPE_DEF
                // only the dance value is filled in.
                if (TYPE_DANCE_NUM == type) {
                    initDanceValueDialog();
                } else if (TYPE_TIME == type) {
                    initDurationDialog();
                } else {
                    initTaskData();
                }
            } else {
                // A reply without a default_list shows an error only for fetches started by a tap.
                if (type != TYPE_DEF) {
                    ToastUtils.show(this, getString(R.string.get_data_failed));
                }
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int code, String info, String error, Object... objects) {
        super.onRequestFailure(url, code, info, error, objects);
        if (getRequestUrl(UrlConstants.TASK_UPDATE).equals(url)) {
            String err = Utils.getRespError(code, info, getString(R.string.submit_failed));
            ToastUtils.show(this, err);
        } else if (getRequestUrl(UrlConstants.APP_TASK_GETLISTBYGROUP).equals(url)) {
            int type = Integer.valueOf(objects[0].toString());
            // As on success, a failed TYPE_DEF fetch is silent.
            if (type != TYPE_DEF) {
                ToastUtils.show(this, getString(R.string.get_data_failed));
            }
        }
    }

    /**
     * The groupId extra set here is read back in initView.
     */
    public static Intent actionToView(Context context, String groupId) {
        Intent intent = new Intent(context, CreateTaskActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }
}
