/*
 * Entry screen that registers itself as the click listener on four views and routes each tap by
 * view id. Both tv_sign and rl_sign open FaceSignActivity, rl_sign_face opens FaceFactoryActivity,
 * and rl_sign_record opens SignRecordActivity.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;

/**
 * Entry screen for face sign-in. It links to the sign-in screen, the sign record list and the
 * face library.
 */
public class FaceSignMainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Opens the entry screen from any context and adds no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, FaceSignMainActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_sign_main);
        findView();
    }

    private void findView() {
        findViewById(R.id.tv_sign).setOnClickListener(this);
        findViewById(R.id.rl_sign).setOnClickListener(this);
        findViewById(R.id.rl_sign_record).setOnClickListener(this);
        findViewById(R.id.rl_sign_face).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id without a case is ignored.
        switch (v.getId()) {
            case R.id.tv_sign:
                FaceSignActivity.start(this);
                break;
            // Same target as tv_sign, so both the text and the row start the sign-in screen.
            case R.id.rl_sign:
                FaceSignActivity.start(this);
                break;
            case R.id.rl_sign_face:
                FaceFactoryActivity.start(this);
                break;
            case R.id.rl_sign_record:
                SignRecordActivity.start(this);
                break;
        }
    }
}
