package com.mivara.dancelog.base;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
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
import com.mivara.dancelog.views.refreshLayout.RefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Activity version of BaseRecyclerListFragment (pull-to-refresh RefreshLayout). The layout a
 * subclass passes to setContentView must hold R.id.recycler; R.id.layout_refresh (RefreshLayout)
 * and R.id.layout_empty (EmptyLayout) are optional.
 */
public class BaseRecyclerListActivity extends BaseActivity {

    public static final int LIST_SUCCESS = 0;
    public static final int LIST_NO_DATA = 1;
    public static final int LIST_ERROR = 2;
    public static final int LIST_NOMAL = 3;

    /** When false, onRequestFailure leaves the footer and refresh state to the subclass. */
    public boolean isShowError = true;

    protected RecyclerView recyclerView;
    protected RefreshLayout refreshLayout;
    protected EmptyLayout emptyLayout;

    private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;

    PtrDefaultHandler refreshListener = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPullDownRefresh();
                }
            }, 100);
        }
    };

    EndlessRecyclerOnScrollListener onScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Pages load only through the header/footer wrapper of setListAdapter, never during a
            // pull-down refresh, while a page loads or after the last page.
            if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
                return;
            }
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                return;
            }
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if (LoadingFooter.State.Loading == state || LoadingFooter.State.TheEnd == state) {
                return;
            }
            onLoadMore();
        }
    };

    /** A retry from the error footer asks for the same page again. */
    View.OnClickListener errorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLoadMore();
        }
    };

    /** Every setContentView binds the list views of the new layout. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Log.i("hrx", "-->" + getClass().getSimpleName());
        findListViews();
    }

    /** Binds R.id.recycler, R.id.layout_refresh and R.id.layout_empty of the content layout. */
    protected void findListViews() {
        setView((RecyclerView) findViewById(R.id.recycler),
                (RefreshLayout) findViewById(R.id.layout_refresh),
                (EmptyLayout) findViewById(R.id.layout_empty));
    }

    /** Registers the list views; the refresh and empty layouts may be null. */
    public void setView(RecyclerView recycler, RefreshLayout refresh, EmptyLayout empty) {
        recyclerView = recycler;
        if (recyclerView == null) {
            throw new RuntimeException("Your content must have a RecyclerView whose id attribute is 'R.id.recycler'");
        }
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setItemAnimator(getItemAnimator());
        // An override that returns null leaves out the divider.
        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.addOnScrollListener(onScrollListener);

        refreshLayout = refresh;
        if (refreshLayout != null) {
            refreshLayout.setPtrHandler(refreshListener);
        }

        emptyLayout = empty;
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

    public void setListAdapter(RecyclerView.Adapter adapter) {
        headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
    }

    /** Headers are dropped until setListAdapter has installed the wrapper. */
    public void addHeaderView(View view) {
        if (headerAndFooterRecyclerViewAdapter == null) {
            return;
        }
        RecyclerViewUtils.setHeaderView(recyclerView, view);
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(this, 1);
    }

    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    protected int getPageSize() {
        return 20;
    }

    /** Back to page 1; an override that requests should call this first. */
    protected void onPullDownRefresh() {
        currentPage = 1;
        total = 0;
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /** Footer to Loading and pull-down off until completeLoad; the override sends the request. */
    protected void onLoadMore() {
        int maxPage = getPageSize() > 0 ? (int) Math.ceil(total / (getPageSize() * 1f)) : 0;
        RecyclerViewStateUtils.setFooterViewState(this, recyclerView, currentPage, maxPage, 1, LoadingFooter.State.Loading, null);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
    }

    /** Starts the pull-down refresh as if the user had pulled. */
    public void performRefresh() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh(true);
                }
            });
        }
    }

    public void completeRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
        }
    }

    /**
     * allCount is the item total over all pages, tag one of the LIST_ constants. currentPage moves
     * on only after a successful page with more pages left.
     */
    public void completeLoad(int allCount, int tag, CharSequence errorMsg, View.OnClickListener listener) {
        total = allCount;
        if (currentPage == 1 || allCount > 0) {
            totalPage = getPageSize() > 0 ? (int) Math.ceil(allCount / (getPageSize() * 1f)) : 0;
        }
        LogUtils.i("curPage:" + currentPage + " totalPage:" + totalPage);
        switch (tag) {
            case LIST_SUCCESS:
                completeRefresh();
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                if (currentPage >= totalPage) {
                    RecyclerViewStateUtils.setFooterViewState(this, recyclerView, currentPage, totalPage, 1, LoadingFooter.State.TheEnd, errorMsg, listener);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(this, recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Normal, errorMsg, listener);
                    currentPage++;
                }
                break;
            case LIST_NO_DATA:
                completeRefresh();
                RecyclerViewStateUtils.setFooterViewState(this, recyclerView, currentPage, totalPage, 1, LoadingFooter.State.TheEnd, errorMsg, listener);
                // Only an empty first page shows the empty layout.
                if (currentPage == 1 && emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyLayout.showError(TextUtils.isEmpty(errorMsg) ? Utils.getSafeString(R.string.no_data) : errorMsg);
                }
                break;
            case LIST_ERROR:
                completeRefresh();
                if (currentPage == 1) {
                    RecyclerViewStateUtils.setFooterViewState(this, recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Normal, errorMsg, listener);
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyLayout.showError(TextUtils.isEmpty(errorMsg) ? Utils.getSafeString(R.string.get_data_failed) : errorMsg);
                    }
                } else {
                    RecyclerViewStateUtils.setFooterViewState(this, recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Error, errorMsg, listener == null ? errorListener : listener);
                }
                break;
            case LIST_NOMAL:
                completeRefresh();
                RecyclerViewStateUtils.setFooterViewState(this, recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Normal, errorMsg, listener);
                break;
            default:
                break;
        }
    }

    public void completeLoad(int allCount, int tag, CharSequence errorMsg) {
        completeLoad(allCount, tag, errorMsg, null);
    }

    public void completeLoad(int tag, CharSequence errorMsg) {
        completeLoad(0, tag, errorMsg, null);
    }

    /** Page and size under the keys the older list APIs read. */
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("pageno", currentPage);
        params.put("pagesize", getPageSize());
        return params;
    }

    /** page / page_size for the v2 list APIs; build it before completeLoad advances currentPage. */
    public RequestParams getLoadMoreRequestParams() {
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("page_size", getPageSize());
        return params;
    }

    @Override
    public void onRequestFailure(String url, int code, String msg, String response, Object... data) {
        super.onRequestFailure(url, code, msg, response, data);
        if (isShowError) {
            completeLoad(LIST_ERROR, Utils.getRespError(code, msg, Utils.getSafeString(R.string.get_data_failed)));
        }
    }
}
