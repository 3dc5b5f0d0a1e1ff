/*
 * Shows the account's registered devices in a refreshable list and sends rename requests for them.
 * A refresh sends a list request. onRequestSuccess and onRequestFailure tell the two requests
 * apart by comparing the response URL with each endpoint's full URL, then either fill the adapter
 * or show a toast. A successful rename starts another refresh, so the list shows the new name.
 */
package com.mivara.dancelog.ui.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.DeviceInfo;
import com.mivara.dancelog.model.DeviceList;
import com.mivara.dancelog.ui.adapter.MyDeviceListAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MyDeviceListActivity extends BaseRecyclerListActivity {

    private MyDeviceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout);

        initView();
    }

    private void initView()
    {
        setTitle(getString(R.string.my_device));

        // The adapter must exist before the first refresh, because the success path writes the
        // parsed list into it.
        adapter = new MyDeviceListAdapter(this);
        setListAdapter(adapter);

        performRefresh();
    }

    @Override
    protected void onPullDownRefresh()
    {
        super.onPullDownRefresh();

        doRequestList();
    }

    private void initData(List<DeviceInfo> data)
    {
        // May receive null when the response did not parse, so the list is cleared before the
        // empty state shows.
        adapter.replaceAll(data);
    }

    private void doRequestList()
    {
        RequestParams params = new RequestParams();
        // The URL built here is the key that onRequestSuccess and onRequestFailure match on; no
        // parameters are needed.
        sendRequest(getRequestUrl(UrlConstants.DEVICE_GETLIST), params);
    }

    /**
     * Public entry point for renaming a device by its id; the third sendRequest argument is the
     * loading text.
     */
    public void doRequestUpdate(String deviceId, String name)
    {
        RequestParams params = new RequestParams();
        params.put("device_id", deviceId);
        params.put("name", name);
        sendRequest(getRequestUrl(UrlConstants.DEVICE_UPDATE), params, getString(R.string.submit_loading));
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... objs) {
        super.onRequestSuccess(url, response, objs);

        if (getRequestUrl(UrlConstants.DEVICE_GETLIST).equals(url)) {
            DeviceList data = JsonUtils.toBean(response, DeviceList.class);
            // Runs even when parsing fails, so stale rows are replaced before completeLoad picks
            // the success or no-data state.
            initData(data == null ? null : data.list);
            if (data != null && data.list != null && data.list.size() > 0) {
                completeLoad(LIST_SUCCESS, "");
            } else {
                completeLoad(LIST_NO_DATA, getString(R.string.no_data));
                return;
            }
        } else if (getRequestUrl(UrlConstants.DEVICE_UPDATE).equals(url)) {
            ToastUtils.show(this, getString(R.string.submit_success));
            // Reloads the list so the renamed device appears with its new name.
            performRefresh();
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String response, String errorMsg, Object... objs)
    {
        // Only list failures go to the base handler's list error handling; a failed rename just
        // shows a toast, falling back to submit_failed text.
        if (getRequestUrl(UrlConstants.DEVICE_GETLIST).equals(url)) {
            super.onRequestFailure(url, statusCode, response, errorMsg, objs);
        } else if (getRequestUrl(UrlConstants.DEVICE_UPDATE).equals(url)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, response, getString(R.string.submit_failed)));
        }
    }

    public static Intent actionToView(Context context)
    {
        Intent intent = new Intent(context, MyDeviceListActivity.class);
        return intent;
    }
}
