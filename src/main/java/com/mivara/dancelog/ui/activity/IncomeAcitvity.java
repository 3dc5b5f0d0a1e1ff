/*
 * Shows the income screen: onCreate sets the layout, findView binds the rows and registers this
 * activity as their click listener, and onClick handles the back and record taps. setVisible shows
 * or hides the teaching-manager row and its divider together.
 */
package com.mivara.dancelog.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;

/**
  * 我的收入
  */
public class IncomeAcitvity extends BaseActivity implements View.OnClickListener {


    private TextView tvNum;
    private TextView tvOrderNum;
    private TextView tvGetMoney;
    private RelativeLayout rlOrder;
    private RelativeLayout rlTeachManager;
    private View viewTeach;
    private RelativeLayout rlStu;
    private RelativeLayout rlMa;
    private TextView tvGet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        findView();
        initView();
    }


    @Override
    public void setVisible(boolean show) {
        if (show) {
            rlTeachManager.setVisibility(View.VISIBLE);
            viewTeach.setVisibility(View.VISIBLE);
        } else {
            rlTeachManager.setVisibility(View.GONE);
            viewTeach.setVisibility(View.GONE);
        }


    }

    private void findView() {
        findViewById(R.id.tv_record).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);

        tvNum = (TextView) findViewById(R.id.tv_num);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvGetMoney = (TextView) findViewById(R.id.tv_get_money);
        rlOrder = (RelativeLayout) findViewById(R.id.rl_order);
        rlOrder.setOnClickListener(this);
        rlTeachManager = (RelativeLayout) findViewById(R.id.rl_teach_manager);
        rlTeachManager.setOnClickListener(this);
        viewTeach = (View) findViewById(R.id.view_teach);
        rlStu = (RelativeLayout) findViewById(R.id.rl_stu);
        rlStu.setOnClickListener(this);
        rlMa = (RelativeLayout) findViewById(R.id.rl_ma);
        rlMa.setOnClickListener(this);

        tvGet = (TextView) findViewById(R.id.tv_get);
        tvGet.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the back and record ids have cases; taps on the other registered views end with no
        // action.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_record:
                RecordActivity.start(this);
                break;
        }
    }

    private void initView(){

    }


}
