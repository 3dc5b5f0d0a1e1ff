/*
 * Shows the outcome of a submitted application, chosen by the "statu" extra passed to start().
 * onCreate runs initView, which binds views, picks the status text and wires the edit button, and
 * then initData, which sets the title and turns tv_right into a help button. The edit button
 * reopens ApplyHourseActivity with the "id" extra, and the help button opens a HelpForAppylyDialog
 * for the DANCE_TEXT URL.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.views.dialog.HelpForAppylyDialog;

public class ApplyResultActivity extends BaseActivity{

    private TextView tv_right ;
    private String statu;
    private TextView tv_finsh;
    private TextView tv_status_title;

    /**
     * Puts both values into the Intent that initView and the edit button later read; id is stored
     * as an int, so it must be read back with getIntExtra.
     */
    public static void start(Context context,String statu,int id) {
        Intent starter = new Intent(context, ApplyResultActivity.class);
        starter.putExtra("statu",statu);
        starter.putExtra("id",id);
        context.startActivity(starter);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_result);
        // initView must run first because it assigns tv_right, which initData dereferences at
        // once.
        initView();
        initData();
    }

    private void initView() {
        statu = getIntent().getStringExtra("statu");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_finsh = (TextView) findViewById(R.id.tv_finsh);

        tv_status_title = (TextView) findViewById(R.id.tv_status_title);
        // Only "not_approve" and "not_audit" change the screen; any other value, or null, leaves
        // the layout's default text and the edit button's default visibility.
        if("not_approve".equals(statu)){
            tv_status_title.setText("很抱歉，您的资料审核未通过，请重新提交 如有疑问，请用微信扫码，联系客服");
            tv_finsh.setVisibility(View.VISIBLE);
        }
        if("not_audit".equals(statu)){
            tv_status_title.setText("审核中,如有疑问，请用微信扫码，联系客服");
            tv_finsh.setVisibility(View.GONE);
        }
        /**
         * 跳转编辑页面
         */
        tv_finsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "id" extra falls back to -2 and is passed as the string "-2"; any id
                // is turned into a string before it is passed.
                ApplyHourseActivity.start(ApplyResultActivity.this,true,getIntent().getIntExtra("id",-2)+"");

            }
        });
    }

    private void initData() {
        setTitle("申请入驻");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("帮助");
        tv_right.setTextSize(14);
        tv_right.setTextColor(getResources().getColor(R.color.red2));
        Drawable drawable = getResources().getDrawable(R.mipmap.image_help);
        tv_right.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        tv_right.setCompoundDrawablePadding(5);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getRequestUrl builds the address the dialog receives from the DANCE_TEXT
                // constant.
                new HelpForAppylyDialog(ApplyResultActivity.this,getRequestUrl(UrlConstants.DANCE_TEXT)).show();
            }
        });
    }
}
