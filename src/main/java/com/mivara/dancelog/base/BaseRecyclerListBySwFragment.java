/*
 * Provides the same paged, pull-to-refresh list logic as a fragment, wiring the views of the
 * inflated layout in onViewCreated. A pull-down calls onPullDownRefresh to reset paging, and
 * reaching the end of the list calls onLoadMore to show a Loading footer and lock the pull-down.
 * Each request result must come back through completeLoad to recompute the page count, stop the
 * spinner, set the footer and advance currentPage. Unlike BaseRecyclerListBySwActivity, failed
 * first pages also show the empty view, an empty result leaves the footer Normal, and a fourth
 * state, LIST_NOMAL, only resets the spinner and footer.
 */
package com.mivara.dancelog.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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

public class BaseRecyclerListBySwFragment extends BaseFragment {
    /**
     * When false, failed requests never reach completeLoad, so the spinner, footer and pull-down
     * lock keep their current state.
     */
    public boolean isShowError=true;
    public static final int LIST_SUCCESS=0;
    public static final int LIST_NO_DATA=1;//无数据
    public static final int LIST_ERROR=2;
    /**
     * Extra result code: stops refreshing and sets a Normal footer without changing paging or the
     * empty view.
     */
    public static final int LIST_NOMAL=3;
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;
    protected RecyclerView recyclerView;
    protected RelativeLayout layout_list;
    /**
     * Cached by getLayoutManager; replace it through setLayoutManager before the view is created,
     * because findViews reads it only once.
     */
    protected LinearLayoutManager linearLayoutManager;
    protected SwipeRefreshLayout refreshLayout;
    protected EmptyLayout emptyLayout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters declared on the layout's root element
        // are not applied.
        return inflater.inflate(getLayoutResId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("kst","-->"+this.getClass().getSimpleName());
        // The views are wired only here, so recyclerView and refreshLayout are null before
        // onViewCreated runs.
        findViews(view);
    }

    private void findViews(View view) {
        recyclerView= (RecyclerView)view. findViewById(R.id.recycler);
        // Looked up without a check, so it is null when the layout has no layout_list.
        layout_list= (RelativeLayout)view. findViewById(R.id.layout_list);
        if(recyclerView==null){
            throw new RuntimeException("Your content must have a RecyclerView whose id attribute is 'R.id.recycler'");
        }

        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setItemAnimator(getItemAnimator());
        // The getter runs twice, so the decoration added is a second new instance; an override
        // returning null skips the divider.
        if(getItemDecoration()!=null) {
            recyclerView.addItemDecoration(getItemDecoration());
        }

        recyclerView.addOnScrollListener(onScrollListener);

        refreshLayout=(SwipeRefreshLayout)view. findViewById(R.id.layout_sw_refresh);
        // refreshLayout is required: a layout without layout_sw_refresh throws here.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullDownRefresh();
            }
        });
        emptyLayout=(EmptyLayout)view. findViewById(R.id.layout_empty);
        if(emptyLayout!=null) {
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
     * Does nothing until setListAdapter has installed the wrapper adapter, so call that first.
     */
    public void addHeaderView(View view){
        if(headerAndFooterRecyclerViewAdapter==null) return;
        RecyclerViewUtils.setHeaderView(recyclerView,view);
    }

    public void setListAdapter(RecyclerView.Adapter adapter){
        headerAndFooterRecyclerViewAdapter=new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
    }

    /**
     * Returns the same instance on every call and creates it from mContext on first use.
     */
    protected LinearLayoutManager getLayoutManager() {
        if(linearLayoutManager==null) {
            linearLayoutManager=new LinearLayoutManager(mContext);
        }
        return linearLayoutManager;
    }

    protected void setLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager=linearLayoutManager;
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(mContext,1);
    }

    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    protected int getLayoutResId() {
        return R.layout.recycler_layout_by_sw;
    }

    /**
     * Only resets paging and hides the empty view; the request and the spinner's end are left to
     * the caller and completeLoad.
     */
    protected void onPullDownRefresh() {
        currentPage =1;
        total = 0;
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    protected void onLoadMore() {
        // Local page count for the footer: total 30 with page size 20 gives ceil(1.5) = 2; the
        // totalPage field stays as it was.
        int totalPage=getPageSize()>0? (int) Math.ceil(total / (getPageSize()*1f)):0;
        RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Loading, null);
        // Blocks pull-down during the load; completeRefresh re-enables it.
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Unlike the activity version, this neither checks for a Loading footer nor turns on the
     * spinner; it only posts the reset to run after the current event.
     */
    public void performRefresh() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    onPullDownRefresh();
                }
            });
        }
    }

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
    public void completeLoad(int total,int state,CharSequence errormsg,View.OnClickListener listener) {
        // Recomputed on page 1, and on later pages only when total is positive; total 40 with page
        // size 20 gives exactly 2 pages.
        this.total=total;
        if(currentPage==1 || (currentPage!=1 && total>0)){
            int pageSize=getPageSize();
            totalPage=pageSize>0? (int) Math.ceil(total / (pageSize*1f)):0;
        }
        LogUtils.i("state==>"+state);
        switch (state) {
            case LIST_SUCCESS:
                completeRefresh();
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                // On page 1 of 2 the footer stays Normal and currentPage becomes 2; on page 2 it
                // becomes TheEnd and load-more stops.
                if (currentPage >= totalPage) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, totalPage, 1, LoadingFooter.State.TheEnd, errormsg, listener);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Normal, errormsg, listener);
                    currentPage++;
                }
                break;
            case LIST_NO_DATA:
                completeRefresh();
                // Empty results leave the footer Normal, not TheEnd, so a later scroll to the end
                // can still call onLoadMore; the empty view appears only for page 1.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Normal, errormsg,listener);
                LogUtils.i("curPage==>"+currentPage);
                LogUtils.i("emptyLayoutInflate==>"+emptyLayout);
                if(currentPage == 1 && emptyLayout!=null){
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyLayout.showError(TextUtils.isEmpty(errormsg)?getSafeString(R.string.text_empty):errormsg);
                }
                break;
            case LIST_ERROR:
                completeRefresh();
                // A failed first page shows the empty view with errormsg or a fixed text; a failed
                // later page shows an Error footer that retries through errorListener unless a
                // listener is given.
                if (currentPage == 1) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Normal, errormsg,listener);
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyLayout.showError(TextUtils.isEmpty(errormsg) ? "获取数据失败" : errormsg);
                    }
                } else {
                    if(listener==null){
                        listener=errorListener;
                    }
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Error, errormsg, listener);
                }
                break;
            // Used when a request ends without a list result; paging, totalPage and the empty view
            // are left as they are.
            case LIST_NOMAL:
                completeRefresh();
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Normal, errormsg,listener);
                break;
        }
    }

    public void completeLoad(int total,int state,CharSequence errormsg) {
        completeLoad(total,state,errormsg,null);
    }

    public void completeLoad(int state,CharSequence errormsg) {
        // Passes total 0, so on page 1 totalPage becomes 0 and a success shows TheEnd.
        completeLoad(0,state,errormsg,null);
    }

    /**
     * Sends the current page under both page and pageno, and the page size under count, size and
     * pagesize.
     */
    public RequestParams getRequestParams(){
        RequestParams params = new RequestParams();
        params.put("page",currentPage);
        params.put("pageno",currentPage);
        params.put("count", getPageSize());
        params.put("size", getPageSize());
        params.put("pagesize", getPageSize());
        return params;
    }

    /**
     * Only page and page_size, matching the activity's load-more params.
     */
    public RequestParams getLoadMoreRequestParams() {
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("page_size", getPageSize());
        return params;
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String response, String msg, Object... args) {
        super.onRequestFailure(url, statusCode, response, msg, args);
        // The two-argument completeLoad sets total to 0; the message comes from Utils.getRespError
        // with a fixed default text.
        if(isShowError) {
            completeLoad(LIST_ERROR,Utils.getRespError(statusCode, response, "获取数据失败"));
        }
    }

    /**
     * Default page size used by the request params and page counts; 0 or less makes totalPage 0.
     */
    protected int getPageSize() {
        return 20;
    }

    /**
     * Runs the paging reset 100 ms after a refresh begins on any PtrFrameLayout that uses this
     * handler.
     */
    PtrDefaultHandler refreshListener=new PtrDefaultHandler() {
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

    EndlessRecyclerOnScrollListener onScrollListener=new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            // Returns unless the wrapper adapter is set, no pull-down is running and the footer is
            // neither Loading nor TheEnd, so only one page request is in flight at a time.
            RecyclerView.Adapter adapter=recyclerView.getAdapter();
            if(adapter==null || !(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) return;
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if(refreshLayout!=null && refreshLayout.isRefreshing()){//等待下拉刷新加载完毕
                return;
            }
            if (LoadingFooter.State.Loading == state || LoadingFooter.State.TheEnd == state) {
                return;
            }
            onLoadMore();
        }
    };

    /**
     * Retry for an Error footer: loads the same page again, because a failure leaves currentPage
     * unchanged.
     */
    View.OnClickListener errorListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLoadMore();
        }
    };
}
