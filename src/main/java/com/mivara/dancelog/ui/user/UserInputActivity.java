/*
 * Shows one text field filled from launch extras, with an optional length cap, and returns what
 * the user typed. The two static actionToView builders write the extras that initView reads back,
 * so their keys must stay in step. On confirm, when a group id was passed, the text goes to the
 * group-update endpoint under the field name given as editField, and the screen closes only after
 * that request succeeds. Otherwise the text goes straight back to the caller as the "input" result
 * extra.
 */
package com.mivara.dancelog.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

/**
 * 输入编辑框
 */

public class UserInputActivity extends BaseActivity {

    private EditText et;
    private TextView limitTv;
    private TextView tipTv;
    /**
     * Non-empty only when the seven-argument builder was used; its presence switches the confirm
     * action from returning the text to sending a server update.
     */
    private String groupId;//（编辑社群信息时使用）
    /**
     * Used as the request parameter name for the typed value, so it must be a field name the
     * group-update endpoint accepts; it is read but not used on the plain return path.
     */
    private String editField;//编辑的字段名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_input_layout);

        // findViews must run first, because initView writes into the views it looks up.
        findViews();
        initView();
    }

    private void findViews() {
        et = (EditText) findViewById(R.id.et);
        tipTv = (TextView) findViewById(R.id.tv_tip);
        limitTv = (TextView) findViewById(R.id.tv_limit);
    }

    private void initView() {
        String title = getIntent().getStringExtra("title");
        String tip = getIntent().getStringExtra("tip");
        // A missing "limit" extra reads as 0, which means no cap: the counter is hidden and no
        // length filter is set.
        int limit = getIntent().getIntExtra("limit", 0);
        editField = getIntent().getStringExtra("editField");
        String value = getIntent().getStringExtra("value");
        groupId = getIntent().getStringExtra("groupId");

        setTitle(title);
        tipTv.setText(tip);
        limitTv.setVisibility(limit == 0 ? View.GONE : View.VISIBLE);
        limitTv.setText(String.valueOf(limit));
        // Filters also apply to setText, so with limit 20 a longer pre-filled value set below is
        // cut to its first 20 characters.
        if (limit != 0) et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit) });
        et.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_sure) {
            // The group path does not finish here; the screen stays open until onRequestSuccess.
            if (!TextUtils.isEmpty(groupId)) {
                doRequestUpdateGroupName();
            } else {
                Intent intent = new Intent();
                intent.putExtra("input", et.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return super.onMenuItemClick(item);
    }

    /**
     * An empty name shows a toast and sends nothing, so the screen stays open.
     */
    private void doRequestUpdateGroupName() {
        String groupName = et.getText().toString();
        if (TextUtils.isEmpty(groupName)) {
            ToastUtils.show(UserInputActivity.this, getString(R.string.update_group_name_check));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        // For example, editField "name" with text "Crew" sends group_id plus name=Crew.
        params.put(editField, groupName);
        sendRequest(getRequestUrl(UrlConstants.GROUP_UPDATE), params, getString(R.string.update_group_name_loading));
    }

    @Override
    public void onRequestSuccess(String url, String content, Object... params) {
        super.onRequestSuccess(url, content, params);
        // Success and failure callbacks are shared by every request this activity sends, so each
        // checks the URL before acting.
        if (getRequestUrl(UrlConstants.GROUP_UPDATE).equals(url)){
            ToastUtils.show(UserInputActivity.this, getString(R.string.update_group_name_success));
            // The result carries no intent data, so a caller on the group path gets no "input"
            // extra.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String content,
                                 String errorInfo, Object... params) {
        super.onRequestFailure(url, statusCode, content, errorInfo, params);
        // The screen stays open after a failed update, so the user can edit and confirm again.
        if (getRequestUrl(UrlConstants.GROUP_UPDATE).equals(url)){
            ToastUtils.show(UserInputActivity.this, Utils.getRespError(statusCode, content, getString(R.string.update_group_name_fail)));
        }
    }

    @Override
    public int getMenuResId() {
        return R.menu.sure;
    }

    public static Intent actionToView(Context context, String title, String tip, int limit, String editField, String value) {
        Intent intent = new Intent(context, UserInputActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tip", tip);
        intent.putExtra("limit", limit);
        intent.putExtra("editField", editField);
        intent.putExtra("value", value);
        return intent;
    }

    /**
     * Builds the same intent as the six-argument form and adds groupId, which turns on the
     * server-update path.
     */
    public static Intent actionToView(Context context, String title, String tip, int limit, String editField, String value, String groupId) {
        Intent intent = actionToView(context, title, tip, limit, editField, value);
        intent.putExtra("groupId", groupId);
        return intent;
    }
}
