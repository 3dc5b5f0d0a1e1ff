/*
 * Collects complaint text and, when the text is non-empty, shows a progress dialog for 300 ms. It
 * then marks the button as submitted and makes it unclickable; the shown code makes no request
 * with the text.
 */
package com.mivara.dancelog.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.VCProgressDialog;

public class ComplaintActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ComplaintActivity.class);
        context.startActivity(intent);
    }

    private TextView tv_complaint;//投诉
    private EditText com_ed; //投诉内容


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        setTitle("投诉");
        initView();
    }

    private void initView() {
        tv_complaint = (TextView) findViewById(R.id.tv_complaint);
        com_ed = (EditText) findViewById(R.id.com_ed);

        tv_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so input made only of spaces passes this check.
                if(TextUtils.isEmpty(com_ed.getText().toString())){
                    ToastUtils.show(ComplaintActivity.this,"请先输入内容");
                }else {
                    VCProgressDialog.show(ComplaintActivity.this,"");
                    // After 300 ms the dialog closes and the button switches to its submitted
                    // state, so it cannot be pressed again.
                    tv_complaint.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VCProgressDialog.dismiss();
                            tv_complaint.setText("已提交，审核中");
                            tv_complaint.setClickable(false);
                        }
                    },300);
                }
            }
        });
    }
}
