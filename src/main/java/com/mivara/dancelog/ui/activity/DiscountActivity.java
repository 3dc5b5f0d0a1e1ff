/*
 * Lists the user's deduction vouchers and returns the one tapped to the caller. start launches
 * this screen for a result with request code RESULT_CODE, so the context passed to it must be an
 * Activity. doRequest posts the voucher request, and onRequestSuccess parses the reply into
 * DiscountTiketsInfo. A non-empty list goes to initData, which replaces or appends items depending
 * on currentPage. A pull-down refresh sets currentPage to 1 and requests again, while load-more
 * requests again without changing it. Tapping an item returns that item's id and closes the
 * screen.
 */
package com.mivara.dancelog.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListBySwActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.DiscountTiketsInfo;
import com.mivara.dancelog.ui.adapter.DiscoundAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.VCProgressDialog;

import java.util.List;

/**
 * 抵扣券列表
 */
public class DiscountActivity extends BaseRecyclerListBySwActivity {
    /**
     * Serves as the request code in start and as the result code set when an item is picked, so
     * the caller can match either value.
     */
    public static final int RESULT_CODE=3344;

    DiscoundAdapter liveRecordAdapter;
    RelativeLayout layout_list;

    String image;

    public static void start(Context context) {
        Intent intent = new Intent(context, DiscountActivity.class);
        ((Activity)context).startActivityForResult(intent,RESULT_CODE);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout_by_sw);
        initView();
        doRequest();
        performRefresh();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequest();
    }

    /**
     * Page 1 replaces the adapter's items so a refresh does not duplicate them; any other page
     * appends.
     */
    private void initData(List<DiscountTiketsInfo.DataBean.ListBean> list) {
        if (currentPage == 1) {
            liveRecordAdapter.replaceAll(list);
        } else {
            liveRecordAdapter.addAll(list);
        }
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        currentPage = 1;
        doRequest();
    }


    @Override
    public void performRefresh() {

    }

    @Override
    public void onRequestSuccess(String requestUrl, String response, Object... obj) {
        super.onRequestSuccess(requestUrl, response, obj);
        // Responses for any other URL get only the base class handling above.
        if (getRequestUrl(UrlConstants.GET_DISCOUNT_TICKETS).equals(requestUrl)){
            // The pull-down spinner stops as soon as this request returns, whether or not the data
            // is usable.
            if (refreshLayout!=null){
                refreshLayout.setRefreshing(false);
            }
            DiscountTiketsInfo liveRecordInfo = JsonUtils.toBean(response, DiscountTiketsInfo.class);
            if (liveRecordInfo != null) {

                if (liveRecordInfo.getData()!=null){
                    // Only a non-empty list reaches the adapter. An empty or null list shows the
                    // empty layout on the first page and leaves the current items in place.
                    if (liveRecordInfo.getData().getList()!=null&&liveRecordInfo.getData().getList().size()>0){
                        initData(liveRecordInfo.getData().getList());
                        if (emptyLayout != null) {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }else {
                        if (emptyLayout != null) {
                            if (currentPage == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            // completeLoad sits inside the emptyLayout null check, so it runs only
                            // when that view exists; on pages after the first, the empty view's
                            // visibility is left as it was.
                            completeLoad(0,LIST_NO_DATA,"");
                        }
                    }

                }
            }

        }
    }

    @Override
    public void onRequestFailure(String requestUrl, int statusCode, String errorMsgDialog, String errorMsgToast, Object... errorObj) {
        super.onRequestFailure(requestUrl, statusCode, errorMsgDialog, errorMsgToast, errorObj);
        // Any shared progress dialog is dismissed before the failure is handled by URL.
        VCProgressDialog.dismiss();
        // A failed voucher request shows the empty layout on any page, while the success path
        // shows it only on page 1.
        if (getRequestUrl(UrlConstants.GET_DISCOUNT_TICKETS).equals(requestUrl)) {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                completeLoad(0,LIST_NO_DATA,"");
            }

        }else if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(requestUrl)) {
            // For this URL, errorMsgToast is parsed as a BaseResult JSON body. If parsing yields
            // nothing or an empty message, a fixed fallback toast is shown instead.
            BaseResult liveRecordInfo = JsonUtils.toBean(errorMsgToast, BaseResult.class);
            if (liveRecordInfo!=null&&!TextUtils.isEmpty(liveRecordInfo.getMsg())) {
                ToastUtils.show(this,liveRecordInfo.getMsg());
            }else {
                ToastUtils.show(this, "打开失败");
            }
        }
    }

    private void initView() {
        setTitle("抵扣券");
        liveRecordAdapter = new DiscoundAdapter(this, new DiscoundAdapter.OnClickLister() {
            @Override
            public void click(DiscountTiketsInfo.DataBean.ListBean listBean) {
                // Only the voucher id goes back, under the "id" extra, and the result code is
                // RESULT_CODE, not RESULT_OK.
                Intent intent=new Intent();
                intent.putExtra("id",listBean.getId());
                setResult(RESULT_CODE,intent);
                finish();

            }
        });
        layout_list=findViewById(R.id.layout_list);
        layout_list.setBackgroundColor(getResources().getColor(R.color.color_F0F2F3));

        setListAdapter(liveRecordAdapter);
    }

    /**
     * 获取抵扣券
     */
    private void doRequest() {
        sendRequest(getRequestUrl(UrlConstants.GET_DISCOUNT_TICKETS), null);
    }


}
