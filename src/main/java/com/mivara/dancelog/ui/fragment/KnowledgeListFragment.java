/*
 * Shows one category's articles in a paged list with pull-to-refresh and load-more, and takes the
 * category id from the "id" argument. onViewCreated reads the id, attaches a KnowledgeAdpter and
 * sends the first request. Refresh and load-more send the same request. onRequestSuccess then
 * either replaces or extends the adapter's items, depending on currentPage, and reports the
 * outcome through completeLoad.
 */
package com.mivara.dancelog.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListBySwFragment;
import com.mivara.dancelog.event.KnowledgeEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ArticleListInfo;
import com.mivara.dancelog.ui.adapter.KnowledgeAdpter;
import com.mivara.dancelog.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KnowledgeListFragment extends BaseRecyclerListBySwFragment {

    private KnowledgeAdpter knowledgeAdpter;
    private String category_id;
    /**
     * The id is stored under "id" and read back in onViewCreated; if it is missing, category_id
     * stays null.
     */
    public static KnowledgeListFragment newInstance(String id) {

        Bundle args = new Bundle();
        args.putString("id",id);
        KnowledgeListFragment fragment = new KnowledgeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_layout_by_sw, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setLayoutManager(null);
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check matters because EventBus throws on a second register call for the
        // same subscriber. onViewCreated can run again for the same instance when its view is
        // recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        if (bundle!=null){
            category_id = bundle.getString("id");
        }
        findViews(view);
        initView();
        doRequestList();
    }

    @Subscribe(threadMode =ThreadMode.MAIN)
    public void onEvent(KnowledgeEvent event){
        Log.e("234","category_id==="+category_id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy so the bus no longer holds this fragment as a subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * One request serves the first load, pull-down refresh and load-more. The other parameters
     * come from getLoadMoreRequestParams; only category_id is added here.
     */
    private void doRequestList() {
        RequestParams params = getLoadMoreRequestParams();
        params.put("category_id", category_id);
        String url = getRequestUrl(UrlConstants.GET_ARTICLE_LIST);
        sendRequest(url, params);
    }

    private void initView() {
        knowledgeAdpter = new KnowledgeAdpter(getActivity());
        setListAdapter(knowledgeAdpter);
    }

    private void findViews(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        doRequestList();

    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequestList();
    }

    @Override
    public void onRequestSuccess(String url, String responseStr, Object... args) {
        super.onRequestSuccess(url, responseStr, args);
        // The refresh indicator is stopped first, whatever the URL, and any exception thrown while
        // doing so is swallowed.
        if (refreshLayout != null) {
            try {
                refreshLayout.setRefreshing(false);
            } catch (Exception e) {

            }
        }
        if (getRequestUrl(UrlConstants.GET_ARTICLE_LIST).equals(url)) {
            ArticleListInfo articleListInfo = JsonUtils.toBean(responseStr, ArticleListInfo.class);
            if (articleListInfo != null && articleListInfo.getData() != null && articleListInfo.getData().getList() != null) {
                final int numberAll = articleListInfo.getData().getTotal_count();
                // Page 1 replaces the items, so a refresh leaves no old articles behind; later
                // pages are appended. For example, page 1 with 10 items shows 10, and page 2 with
                // 10 more shows 20.
                if (currentPage == 1) {
                    knowledgeAdpter.getDatas().clear();
                    knowledgeAdpter.notifyDataSetChanged();
                    knowledgeAdpter.addAll(articleListInfo.getData().getList());
                } else {
                    knowledgeAdpter.addAll(articleListInfo.getData().getList());
                }
                // The server's total count is passed to completeLoad together with LIST_SUCCESS.
                completeLoad(numberAll, LIST_SUCCESS, "");
            }
            // If the adapter is still empty after the reply, it is reported as LIST_NO_DATA after
            // any success report. This covers page 1 returning no items and a failed parse while
            // nothing was loaded.
            if (knowledgeAdpter.getDatas().size() == 0) {
                completeLoad(LIST_NO_DATA, "");
            }
        }

    }

    @Override
    public void onRequestFailure(String url, int httpStatusCode, String content, String errMsg, Object... args) {
        super.onRequestFailure(url, httpStatusCode, content, errMsg, args);
        if (getRequestUrl(UrlConstants.MUSIC_LIST).equals(url)) {
        } else if (getRequestUrl(UrlConstants.GET_RECENTLY_PLAY_MUSIC).equals(url)) {
        }
        // Every failure ends the load with LIST_ERROR, whatever its URL.
        completeLoad(LIST_ERROR, "");
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }


}
