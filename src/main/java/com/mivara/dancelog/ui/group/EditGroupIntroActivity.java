/*
 * Shows a group's intro text and, when editing is allowed, posts the edited text with the group id
 * to the group-update endpoint; on success it reports RESULT_OK and closes. The extras put by
 * actionToView are read once in initView, after findViews has bound the views. Responses arrive
 * through the base class callbacks and are recognised by comparing their URL with the GROUP_UPDATE
 * URL. With isEdit false the field is locked and the save button removed, which makes the screen
 * read-only.
 */
package com.mivara.dancelog.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

/**
 * 修改群组介绍
 */
public class EditGroupIntroActivity extends BaseActivity implements
        View.OnClickListener {

    private String groupId;
    private EditText et;
    private Button btn;
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_edit_intro_layout);
        findViews();
        initView();
    }

    private void findViews() {
        et = (EditText) findViewById(R.id.et);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);
    }

    private void initView() {
        setTitle(getString(R.string.group_des));
        groupId = getIntent().getStringExtra("groupId");
        String content = getIntent().getStringExtra("intro");
        // Defaults to true, so intents from the three-argument actionToView, which never put
        // "isEdit", open in edit mode.
        isEdit = getIntent().getBooleanExtra("isEdit", true);
        // A null or empty intro leaves the field at its layout default.
        if (!TextUtils.isEmpty(content)) {
            et.setText(content);
        }
        //普通用户查看
        if(!isEdit){
            // Disabling the field and clearing both focus flags keeps the keyboard closed. Hiding
            // the button removes the only path to doRequestUpdate.
            et.setEnabled(false);
            et.setFocusableInTouchMode(false);
            et.setFocusable(false);
            btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                doRequestUpdate();
                break;
        }
    }

    private void doRequestUpdate() {
        String intro = et.getText().toString();
        // Empty text is stopped with a toast before any request is sent, so this screen cannot
        // clear an intro to "". Whitespace such as " " is not empty for TextUtils.isEmpty, so it
        // is sent.
        if (TextUtils.isEmpty(intro)) {
            ToastUtils.show(this, getString(R.string.update_group_intro_check));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        params.put("intro", intro);

        // The callbacks rebuild this same URL to match the response, so both sides must keep using
        // GROUP_UPDATE.
        String url = getRequestUrl(UrlConstants.GROUP_UPDATE);
        sendRequest(url, params, getString(R.string.update_group_intro_loading));
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);
        String updateUrl = getRequestUrl(UrlConstants.GROUP_UPDATE);
        // The base callbacks can deliver other requests' results; only the update response toasts
        // and finishes.
        if (updateUrl.equals(url)) {
            ToastUtils.show(this, getString(R.string.update_group_intro_success));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String response, String error, Object... args) {
        super.onRequestFailure(url, statusCode, response, error, args);
        String updateUrl = getRequestUrl(UrlConstants.GROUP_UPDATE);
        if (updateUrl.equals(url)) {
            // The message comes from Utils.getRespError, given the status code, the response body
            // and the generic fail string. The screen stays open so the user can retry.
            ToastUtils.show(this, Utils.getRespError(statusCode, response, getString(R.string.update_group_intro_fail)));
        }
    }

    /**
     * Puts no "isEdit" extra, so the screen opens editable.
     */
    public static Intent actionToView(Context context, String groupId, String intro) {
        Intent intent = new Intent(context, EditGroupIntroActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("intro", intro);
        return intent;
    }

    public static Intent actionToView(Context context, String groupId, String intro,boolean isEdit){
        Intent intent = new Intent(context,EditGroupIntroActivity.class);
        intent.putExtra("groupId",groupId);
        intent.putExtra("intro",intro);
        intent.putExtra("isEdit",isEdit);
        return intent;
    }
}
