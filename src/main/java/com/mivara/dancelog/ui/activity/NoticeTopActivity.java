/*
 * Lists the messages of one message-centre area, given by the "title" and "area" extras that
 * actionToView packs. The base list activity drives paging: refresh resets currentPage to 1 and
 * clears the adapter, load-more keeps the page, and both send the list request filtered by area.
 * onRequestSuccess routes replies by URL: list pages replace or append rows, and a media-detail
 * reply opens the video list for the remembered item. Tapping a row either marks the message read
 * or fetches the video detail, depending on the flag the adapter reports.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MeassageListInfo;
import com.mivara.dancelog.model.MediaVideoInfo;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.ui.adapter.NoticeTopListAdapter;
import com.mivara.dancelog.ui.video.VideoListActivity;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 消息中心 顶级分类
 */
public class NoticeTopActivity extends BaseRecyclerListActivity {
    public final static int REQUESTCODE_NOTICE = 11;
    private NoticeTopListAdapter adapter;
    private String title;
    private String area;
    /**
     * Holds the item id of the last tapped video, so the media-detail reply, handled in another
     * callback, knows which item to open.
     */
    private String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout_with_top_space);
        initView();
    }

    private void initView() {
        title = getIntent().getStringExtra("title");
        area = getIntent().getStringExtra("area");
        setTitle(title);
        adapter = new NoticeTopListAdapter(this);
        setListAdapter(adapter);
        findViewById(R.id.layout_list).setBackgroundColor(getResources().getColor(R.color.color_f2f2f2));
        adapter.setOnSelectListener(new NoticeTopListAdapter.OnSelectListener() {
            @Override
            public void onSelect(String itemId,String messageId,boolean isVideo) {
                // Video rows request media detail and store the chosen itemId for the reply
                // handler; all other rows mark the message read.
                if (isVideo){
                    doRequestVideo(itemId);
                    NoticeTopActivity.this.itemId = itemId;
                }else {
                    doRequesReadMessage(messageId);
                }
            }
        });
        // Starts the first load through the base class's refresh path.
        performRefresh();
    }

    /**
     * 进入消息详情后 改变已读未读状态
     *
     * @param messageId
     */
    public void doRequesReadMessage(String messageId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("message_id", messageId);
        sendRequest(getRequestUrl(UrlConstants.GET_READ_MESSAGE), requestParams);
    }

    /**
     * Requests the detail of one item, with product_type fixed to "video".
     */
    public void doRequestVideo(String itemId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("product_type", "video");
        requestParams.put("item_id", itemId);
        sendRequest(getRequestUrl(UrlConstants.GET_MEDIA_DETAIL), requestParams);
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        currentPage = 1;
        adapter.getDatas().clear();
        doRequestList();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequestList();
    }

    private void doRequestList() {
        // Starts from the base class's paging parameters and adds the area filter on top.
        RequestParams requestParams = getLoadMoreRequestParams();
        requestParams.put("area", area);
        sendRequest(getRequestUrl(UrlConstants.GET_MESSAGE_LIST), requestParams);
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);
        if (getRequestUrl(UrlConstants.GET_MESSAGE_LIST).equals(url)) {
            MeassageListInfo info = JsonUtils.toBean(response, MeassageListInfo.class);
            if (info != null && info.getData() != null && info.getData().getList() != null && info.getData().getList().size() > 0) {
                // Page 1 replaces all rows so a refresh never duplicates entries, and later pages
                // append. completeLoad also receives the server's total count.
                if (currentPage == 1) {
                    adapter.replaceAll(info.getData().getList());
                } else {
                    adapter.addAll(info.getData().getList());
                }
                completeLoad(info.getData().getTotal_count(), LIST_SUCCESS, "");
            } else {
                completeLoad(LIST_NO_DATA, getString(R.string.notice_no_data));
            }
        } else if (getRequestUrl(UrlConstants.MESSAGE_DEL_FRIEND).equals(url)) {
            ToastUtils.show(this, Utils.getSafeString(R.string.del_notice_success));
            currentPage = 1;
            doRequestList();
        } else if (getRequestUrl(UrlConstants.GET_MEDIA_DETAIL).equals(url)) {
            MediaVideoInfo result = JsonUtils.toBean(response, MediaVideoInfo.class);
            // The parsed detail is turned into a video list. Nothing opens when that list is null
            // or empty, or when no itemId was stored.
            ArrayList<VideoList.VideoInfo> videoInfo = ClassUtil.getVideoInfo(result);
            if (videoInfo != null && videoInfo.size() != 0){
                if (!TextUtils.isEmpty(itemId)) {
                    VideoListActivity.start(this, videoInfo, itemId);
                }
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String response, String errorMessage, Object... args) {
        super.onRequestFailure(url, statusCode, response, errorMessage, args);
        // A failed list load puts the list into its error state. A failed delete shows the
        // server's error text, with the delete-failed string as the fallback.
        if (getRequestUrl(UrlConstants.GET_MESSAGE_LIST).equals(url)) {
            completeLoad(LIST_ERROR, getString(R.string.get_data_failed));
        } else if (getRequestUrl(UrlConstants.MESSAGE_DEL_FRIEND).equals(url)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, response, Utils.getSafeString(R.string.del_notice_fail)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the intent without starting it, leaving the launch to the caller.
     */
    public static Intent actionToView(Context context, String title, String area) {
        Intent intent = new Intent(context, NoticeTopActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("area", area);
        return intent;
    }
}
