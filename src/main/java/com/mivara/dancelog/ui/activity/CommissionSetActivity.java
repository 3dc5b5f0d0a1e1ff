/*
 * Commission settings screen. onCreate inflates the layout, runs findView to bind the avatar, the
 * count and name labels and the rename and commission input fields, and then runs initView to set
 * the title. The activity itself is the click listener for the notice row, the message row and the
 * save button, so one onClick handles all three by view id.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;

public class CommissionSetActivity extends BaseActivity implements View.OnClickListener {


    public static void start(Context context) {
        Intent starter = new Intent(context, CommissionSetActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_set);
        // findView runs before initView, so the fields below are assigned before anything else in
        // this class reads them.
        findView();
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.text_commission_set));


    }

    private void findView() {
        // Passing this routes every tap to the onClick override below.
        findViewById(R.id.ll_notice).setOnClickListener(this);
        findViewById(R.id.ll_msg).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        iv = findViewById(R.id.iv);
        tvFanNums = findViewById(R.id.tv_fan_nums);
        tvNoticeNums = findViewById(R.id.tv_notice_nums);
        tvStuNum = findViewById(R.id.tv_stu_num);
        tvName = findViewById(R.id.tv_name);
        tvDesc = findViewById(R.id.tv_desc);
        etRename = findViewById(R.id.et_rename);
        etCourseCommission = findViewById(R.id.et_course_commission);
        etGoodCommission = findViewById(R.id.et_good_commission);
        etPicCommission = findViewById(R.id.et_pic_commission);
    }

    /**
     * Package-private view fields. They stay null until findView assigns them in onCreate.
     */
    SimpleDraweeView iv;
    TextView tvFanNums;
    TextView tvNoticeNums;
    TextView tvStuNum;
    TextView tvName;
    TextView tvDesc;

    EditText etRename;
    EditText etCourseCommission;
    EditText etGoodCommission;
    EditText etPicCommission;

    @Override
    public void onClick(View v) {
        // Views are told apart by resource id, so each id registered in findView needs a matching
        // case here.
        switch (v.getId()) {
            case R.id.ll_notice:

                break;

            case R.id.ll_msg:

                break;

            case R.id.tv_save:

                break;

        }
    }
}
