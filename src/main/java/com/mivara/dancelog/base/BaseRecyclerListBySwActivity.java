/*
 * Builds a paged, pull-to-refresh list screen from the RecyclerView, SwipeRefreshLayout and
 * optional EmptyLayout found in the content layout. A pull-down or a tap on the empty view leads
 * to onPullDownRefresh, which resets paging. Scrolling to the end calls onLoadMore, which puts the
 * footer in Loading and locks the pull-down. Each request result must come back through
 * completeLoad, which recomputes the page count from total and page size, stops the spinner,
 * re-enables pull-down, picks the footer state and advances currentPage. The disabled refresh
 * layout and the footer-state check keep the pull-down and load-more paths from running at the
 * same time.
 */
package com.mivara.dancelog.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.EmptyLayout;
import com.mivara.dancelog.views.recyclerview.DividerItemDecoration;
import com.mivara.dancelog.views.recyclerview.EndlessRecyclerOnScrollListener;
import com.mivara.dancelog.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.mivara.dancelog.views.recyclerview.LoadingFooter;
import com.mivara.dancelog.views.recyclerview.RecyclerViewStateUtils;
import com.mivara.dancelog.views.recyclerview.RecyclerViewUtils;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * BaseRecyclerListBySwActivity
 */
public class BaseRecyclerListBySwActivity extends BaseActivity {
    /**
     * When false, onRequestFailure never reaches completeLoad, so a failure leaves the spinner,
     * footer and pull-down lock as they were.
     */
    public boolean isShowError = true;
    /**
     * Result codes for the state argument of completeLoad; any other value only updates total and
     * totalPage.
     */
    public static final int LIST_SUCCESS = 0;
    public static final int LIST_NO_DATA = 1;//无数据
    public static final int LIST_ERROR = 2;
    /**
     * Wraps the caller's adapter so header and footer views can be added; onLoadNextPage only
     * loads more when the RecyclerView holds this wrapper type.
     */
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected EmptyLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("kst", "-->" + this.getClass().getSimpleName());
        // This call goes through the override below, so the views are found and wired before a
        // subclass's onCreate continues.
        setContentView(getLayoutResId());
    }

    @Override
    public void setContentView(int layoutResId) {
        // Any later setContentView call also rewires the views, so every layout passed in needs
        // R.id.recycler and R.id.layout_sw_refresh; only the empty layout may be absent.
        super.setContentView(layoutResId);
        findViews();
    }

    /**
     * Uses the page and page_size keys, unlike getRequestParams, with currentPage as it stands;
     * only a successful completeLoad advances it.
     */
    public RequestParams getLoadMoreRequestParams() {
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("page_size", getPageSize());
        return params;
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView == null) {
            throw new RuntimeException("Your content must have a RecyclerView whose id attribute is 'R.id.recycler'");
        }

        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setItemAnimator(getItemAnimator());
        // the item decoration is created and added to the list
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }

        recyclerView.addOnScrollListener(onScrollListener);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_sw_refresh);
        // refreshLayout is not null-checked, so a layout without layout_sw_refresh throws here.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullDownRefresh();
            }
        });
        emptyLayout = (EmptyLayout) findViewById(R.id.layout_empty);
        // The empty view is optional; its refresh goes through performRefresh, so it is ignored
        // while a page is loading.
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
            emptyLayout.setOnRefreshListener(new EmptyLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    performRefresh();
                }
            });
        }
    }

    /**
     * Must be called before scrolling can trigger load-more, because onLoadNextPage returns early
     * unless the adapter is the header/footer wrapper.
     */
    public void setListAdapter(RecyclerView.Adapter adapter) {
        headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
    }

    public void addHeaderView(View view) {
        RecyclerViewUtils.setHeaderView(recyclerView, view);
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(BaseRecyclerListBySwActivity.this);
    }

    /**
     * An override may return null to skip the divider, since findViews only adds a non-null
     * decoration.
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(BaseRecyclerListBySwActivity.this, 1);
    }

    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    protected int getLayoutResId() {
        return R.layout.recycler_layout_by_sw;
    }

    /**
     * Only resets paging and hides the empty view; it issues no request, and the spinner started
     * by the swipe stays on until completeLoad calls completeRefresh.
     */
    protected void onPullDownRefresh() {
        currentPage = 1;
        total = 0;
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    protected void onLoadMore() {
        // Page count for the footer, from total as last set by completeLoad: total 45 with page
        // size 20 gives ceil(2.25) = 3, and a page size of 0 gives 0. This local value leaves the
        // totalPage field unchanged.
        int totalPage=getPageSize()>0? (int) Math.ceil(total / (getPageSize()*1f)):0;
        RecyclerViewStateUtils.setFooterViewState(this, recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Loading, null);
        // Disabling pull-down stops a refresh from starting while this page loads; completeRefresh
        // enables it again.
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Does nothing while the footer is Loading. Otherwise it shows the spinner and starts a
     * pull-down refresh, posted to run after the current event.
     */
    public void performRefresh() {
        LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
        if (state == LoadingFooter.State.Loading) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    onPullDownRefresh();
                }
            });
        }
    }

    /**
     * Every completeLoad branch calls this first, so any result re-enables the pull-down that
     * onLoadMore disabled and stops the spinner.
     */
    public void completeRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    //LIST_SUCCESS:成功
    //LIST_NO_DATA:无数据
    //LIST_ERROR：错误
    public void completeLoad(int total, int state, CharSequence errormsg, View.OnClickListener listener) {
        // The page count is recomputed on the first page, and on later pages only when total is
        // positive, so a later page answering with total 0 keeps the earlier count; total 45 with
        // page size 20 gives totalPage 3.
        this.total=total;
        if(currentPage==1 || (currentPage!=1 && total>0)){
            int pageSize=getPageSize();
            totalPage=pageSize>0? (int) Math.ceil(total / (pageSize*1f)):0;
        }
        LogUtils.i("curPage:"+currentPage);
        LogUtils.i("totalPage:"+totalPage);
        switch (state) {
            case LIST_SUCCESS:
                completeRefresh();
                if(emptyLayout!=null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                // With totalPage 3, pages 1 and 2 leave the footer Normal and advance currentPage
                // for the next request; page 3, or any page when totalPage is 0, shows TheEnd,
                // which onLoadNextPage treats as a stop.
                if (currentPage >= totalPage) {
                    RecyclerViewStateUtils.setFooterViewState(this, recyclerView, currentPage, totalPage, 1, LoadingFooter.State.TheEnd, errormsg,listener);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(this, recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Normal, errormsg,listener);
                    currentPage++;
                }
                break;
            case LIST_NO_DATA:
                completeRefresh();
                // The footer becomes TheEnd on any page, so scrolling stops asking for more; the
                // empty view appears only when the first page had no rows, with a string resource
                // if errormsg is empty.
                RecyclerViewStateUtils.setFooterViewState(this, recyclerView, currentPage, totalPage, 1, LoadingFooter.State.TheEnd, errormsg,listener);
                if(currentPage==1 && emptyLayout!=null){
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyLayout.showError(TextUtils.isEmpty(errormsg)?Utils.getSafeString(R.string.no_data):errormsg);
                }
                break;
            case LIST_ERROR:
                completeRefresh();
                // A failed first page only leaves the footer Normal; a failed later page shows an
                // Error footer whose click retries, by default through errorListener.
                if(currentPage == 1) {
                    RecyclerViewStateUtils.setFooterViewState(this, recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Normal, errormsg,listener);
                }else{
                    if(listener==null){
                        listener=errorListener;
                    }
                    RecyclerViewStateUtils.setFooterViewState(this, recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Error, errormsg,listener);

                }
                break;
        }
    }

    /**
     * Passes a null listener, so a later-page error falls back to errorListener.
     */
    public void completeLoad(int total, int state, CharSequence errormsg) {
        completeLoad(total,state,errormsg,null);
    }

    /**
     * Passes total 0, which on the first page sets totalPage to 0, so LIST_SUCCESS then shows
     * TheEnd; on later pages the earlier totalPage is kept.
     */
    public void completeLoad(int state, CharSequence errormsg) {
        completeLoad(0,state,errormsg,null);
    }

    /**
     * Uses the pageno and pagesize keys with the current page and page size.
     */
    public RequestParams getRequestParams(){
        RequestParams params = new RequestParams();
        params.put("pageno",currentPage);
        params.put("pagesize", getPageSize());
        return params;
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String response, String msg, Object... args) {
        super.onRequestFailure(url, statusCode, response, msg, args);
        // Goes through the two-argument completeLoad, so total becomes 0; the message comes from
        // Utils.getRespError given the status code, response body and a default string resource.
        if(isShowError) {
            completeLoad(LIST_ERROR,Utils.getRespError(statusCode, response, Utils.getSafeString(R.string.get_data_failed)));
        }
    }

    /**
     * Default page size; it drives both sets of request params and the page-count arithmetic, and
     * a value of 0 or less makes totalPage 0.
     */
    protected int getPageSize() {
        return 20;
    }

    PtrDefaultHandler refreshListener = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 100);
        }
    };

    EndlessRecyclerOnScrollListener onScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            // Load-more starts only when the wrapper adapter is set, no pull-down is in progress
            // and the footer is neither Loading nor TheEnd, so one request runs at a time and none
            // follow the last page.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter == null || !(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) return;
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            LogUtils.i("state=======>"+state);
            if(refreshLayout!=null && refreshLayout.isRefreshing()){
                return;
            }
            if (LoadingFooter.State.Loading == state || LoadingFooter.State.TheEnd == state) {
                return;
            }
            onLoadMore();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Passes scroll events on to the overridable hooks below after the base listener has
            // handled them.
            super.onScrollStateChanged(recyclerView, newState);
            onRecyclerScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onRecyclerScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Empty hooks for subclasses, called on each scroll state change and each scroll step of
     * recyclerView.
     */
    public void onRecyclerScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    public void onRecyclerScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    /**
     * Default retry for an Error footer: it loads the same page again, since a failure leaves
     * currentPage as it was.
     */
    View.OnClickListener errorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLoadMore();
        }
    };
}
