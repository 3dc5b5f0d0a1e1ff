/*
 * Lets the user pick favourite dance categories and saves them. onCreate sets up the list, then
 * doRequest() fetches every category; onRequestSuccess fills the adapter with the reply. Tapping
 * tv_chouse gathers the ids of the selected items and sends them with the save request. Both
 * replies come through the same callbacks and are told apart by comparing the callback URL with
 * getRequestUrl of each constant. A successful save sets the static RECHOUSEDANCE flag and closes
 * the screen.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ChouseFavrateDanceInfo;
import com.mivara.dancelog.ui.adapter.ChouseDanceAdpter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

public class ChouseFavrateDanceActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView tv_chouse;
    private ChouseDanceAdpter chouseDanceAdpter;

    /**
     * Static flag set to true only after a successful save; nothing in this class resets it.
     */
    public static boolean RECHOUSEDANCE = false;

    public static void start(Context context) {
        Intent starter = new Intent(context, ChouseFavrateDanceActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_chouse_dance);
        initView();
        // Runs after initView, so the adapter exists before any reply can call addAll on it.
        doRequest();
        setTitle("");
    }

    private void doRequest() {
        RequestParams params = new RequestParams();
        sendRequest(getRequestUrl(UrlConstants.GET_ALL_CATEGORY), params);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        tv_chouse = (TextView) findViewById(R.id.tv_chouse);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        chouseDanceAdpter = new ChouseDanceAdpter(this);
        recyclerView.setAdapter(chouseDanceAdpter);
        tv_chouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chouseDanceAdpter != null) {
                    String ids = "";
                    // Walks each category group and each of its items. A null group is skipped,
                    // but each non-null group's inner list is read without a null check. Each
                    // selected id is followed by a comma, so ids 3 and 7 give "3,7,".
                    for (int i = 0; i < chouseDanceAdpter.getList().size(); i++) {
                        if (chouseDanceAdpter.getList().get(i) == null) {
                            continue;
                        }
                        for (int j = 0; j < chouseDanceAdpter.getList().get(i).getList().size(); j++) {

                            if (chouseDanceAdpter.getList().get(i).getList().get(j).isIs_selected()) {
                                ids = ids + chouseDanceAdpter.getList().get(i).getList().get(j).getId() + ",";
                            }
                        }
                    }

                    // When nothing is selected, ids stays empty and the method returns here. This
                    // also keeps the substring below from being called with an end index of -1.
                    if (TextUtils.isEmpty(ids)) {
                        ToastUtils.show(ChouseFavrateDanceActivity.this, "请先选择标签");
                        return;
                    }


                    // Drops the trailing comma, so "3,7," becomes "3,7".
                    ids = ids.substring(0, ids.length() - 1);
                    doRequest(ids);
                }
            }
        });

    }

    private void doRequest(String ids) {
        RequestParams params = new RequestParams();
        // The joined ids go out as a single comma-separated value, not as repeated parameters.
        params.put("favor_category_ids", ids);
        sendRequest(getRequestUrl(UrlConstants.SET_ALL_CATEGORY), params);
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);

        if (getRequestUrl(UrlConstants.GET_ALL_CATEGORY).equals(url)) {
            ChouseFavrateDanceInfo info = JsonUtils.toBean(response, ChouseFavrateDanceInfo.class);
            // The list is filled only when the parsed object, its data and its category list are
            // all non-null; otherwise the list stays empty and no message is shown.
            if (info != null && info.getData() != null && info.getData().getCategory() != null) {
                chouseDanceAdpter.addAll(info.getData().getCategory());

            }
        } else if (getRequestUrl(UrlConstants.SET_ALL_CATEGORY).equals(url)) {
            // The save counts as successful once the request reaches the success callback; the
            // response body is not read.
            ToastUtils.show(this, "保存成功");
            RECHOUSEDANCE = true;
            finish();
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String result, String error, Object... args) {
        super.onRequestFailure(url, statusCode, result, error, args);

        // Only a failed save shows a message here; a failed category fetch gets only the handling
        // in the base class.
        if (getRequestUrl(UrlConstants.SET_ALL_CATEGORY).equals(url)) {
            ToastUtils.show(this, "保存失败");
        }

    }
}
