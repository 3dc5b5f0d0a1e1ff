/*
 * Lists exchange records page by page, loading page 1 on create and the next page when scrolling
 * toward the end reaches the last row. doRequestRecord sets loading and currentPage before
 * sending. The success and failure callbacks, filtered by URL, clear loading and then either fill
 * the adapter or step currentPage back. loading and hasMore together gate every scroll-triggered
 * request.
 */
package com.mivara.dancelog.ui.train;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.TrainRecordInfo;
import com.mivara.dancelog.ui.adapter.TrainRecordAdapter;
import com.mivara.dancelog.utils.JsonUtils;

import java.util.List;

/**
 * 舞博币兑换记录：逐页加载兑换记录（标题、获得的舞博币、时间），滑到底部时加载下一页。
 */
public class TrainRecordActivity extends BaseActivity {

    /**
     * Sent as page_size and compared with each response's row count.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView recyclerView;
    private TextView emptyTv;
    private TrainRecordAdapter adapter;
    /** 正在请求中，避免滚动时重复请求 */
    private boolean loading;
    /** 上一页不满一页时说明没有更多了 */
    private boolean hasMore = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, TrainRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_record);
        setTitle("舞博币记录");
        recyclerView = findViewById(R.id.rc_train_record);
        emptyTv = findViewById(R.id.tv_train_record_empty);
        adapter = new TrainRecordAdapter(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // dy > 0 means scrolling toward the end; with 20 rows loaded, the check passes
                // once row index 19 is visible.
                if (dy > 0 && !loading && hasMore
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    doRequestRecord(currentPage + 1);
                }
            }
        });
        doRequestRecord(1);
    }

    /**
     * Only page 1 passes loading text to sendRequest; later pages pass an empty string.
     */
    private void doRequestRecord(int page) {
        loading = true;
        currentPage = page;
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("page_size", PAGE_SIZE);
        sendRequest(getRequestUrl(UrlConstants.GET_EXCHANGE_RECORD), params, page == 1 ? getString(R.string.get_data_loading) : "");
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... data) {
        super.onRequestSuccess(url, response, data);
        // Responses for other URLs leave loading, paging and the list untouched.
        if (!getRequestUrl(UrlConstants.GET_EXCHANGE_RECORD).equals(url)) {
            return;
        }
        loading = false;
        TrainRecordInfo info = JsonUtils.toBean(response, TrainRecordInfo.class);
        List<TrainRecordInfo.DataBean.ListBean> list =
                info == null || info.getData() == null ? null : info.getData().getList();
        // A null list or a short page ends paging, e.g. a page of 13 rows.
        hasMore = list != null && list.size() >= PAGE_SIZE;
        // currentPage still holds the requested page, since loading blocked newer requests until
        // this callback.
        if (currentPage == 1) {
            adapter.replaceAll(list);
        } else {
            adapter.addAll(list);
        }
        // The empty text shows only when no rows exist after this page.
        showEmpty(adapter.getItemCount() == 0 ? "暂无记录" : null);
    }

    @Override
    public void onRequestFailure(String url, int code, String msg, String response, Object... data) {
        super.onRequestFailure(url, code, msg, response, data);
        if (!getRequestUrl(UrlConstants.GET_EXCHANGE_RECORD).equals(url)) {
            return;
        }
        loading = false;
        // 下一页失败时退回当前页，之后滚动可以重试
        if (currentPage > 1) {
            currentPage--;
        }
        // A failed later page keeps the existing rows and shows no failure text.
        if (adapter.getItemCount() == 0) {
            showEmpty("加载失败");
        }
    }

    private void showEmpty(String text) {
        emptyTv.setVisibility(text == null ? View.GONE : View.VISIBLE);
        emptyTv.setText(text);
    }
}
