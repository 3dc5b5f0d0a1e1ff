/*
 * A base fragment for a paged list shown in a RecyclerView, with pull-to-refresh, load-more on
 * scroll and an optional empty/error layout. A subclass installs its adapter with setListAdapter,
 * requests data from its overrides of onPullDownRefresh and onLoadMore after calling super, and
 * reports each response through completeLoad. completeLoad turns the item count into totalPage,
 * sets the footer state and advances currentPage, which getRequestParams and
 * getLoadMoreRequestParams then send as the next page. The fields currentPage, total and totalPage
 * carry the paging position from one request to the next.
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
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseRecyclerListFragment extends BaseFragment {


	/**
	 * Result codes passed as the tag to completeLoad; each one picks how the footer, the refresh
	 * header and the empty layout are updated.
	 */
	public static final int LIST_SUCCESS = 0;
	public static final int LIST_NO_DATA = 1;
	public static final int LIST_ERROR = 2;
	public static final int LIST_NOMAL = 3;


	protected RelativeLayout layout_list;
	protected RecyclerView recyclerView;
	protected RefreshLayout refreshLayout;
	protected EmptyLayout emptyLayout;

	/**
	 * When false, onRequestFailure skips completeLoad, so the footer and refresh state are left
	 * for the subclass to settle.
	 */
	public boolean isShowError = true;

	/**
	 * Set only by setListAdapter; until then addHeaderView does nothing.
	 */
	private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;

	PtrDefaultHandler refreshListener = new PtrDefaultHandler() {

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {

			// onPullDownRefresh runs 100 ms after the pull starts, not inside the callback itself.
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

			// With a plain adapter that is not the header/footer wrapper, scrolling to the end
			// never loads more.
			if (adapter != null && adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
				LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
				// No page load starts while a pull-to-refresh is still running.
				if (refreshLayout != null && refreshLayout.isRefreshing())
				{
					return;
				}

				// Loading means a request is already in flight; TheEnd is set by completeLoad once
				// currentPage reaches totalPage.
				if (LoadingFooter.State.Loading == state || LoadingFooter.State.TheEnd == state) {
					return;
				}

				onLoadMore();
			}
		}
	};

	View.OnClickListener errorListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retry action for the Error footer that completeLoad shows when a later page fails
			// and the caller gave no listener.
			onLoadMore();
		}
	};

	protected int getLayoutResId() {
		return R.layout.recycler_layout;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutResId(), null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Log.i("hrx", "-->" + getClass().getSimpleName());
		findViews(view);
	}

	private void findViews(View view) {
		recyclerView = view.findViewById(R.id.recycler);
		layout_list = view.findViewById(R.id.layout_list);

		if (recyclerView == null) {
			throw new RuntimeException("Your content must have a RecyclerView whose id attribute is 'R.id.recycler'");
		}

		recyclerView.setLayoutManager(getLayoutManager());
		recyclerView.setItemAnimator(getItemAnimator());

		if (getItemDecoration() != null) {
			recyclerView.addItemDecoration(getItemDecoration());
		}

		recyclerView.addOnScrollListener(onScrollListener);

		// The refresh and empty layouts are optional; every later use checks them for null.
		refreshLayout = (RefreshLayout) view.findViewById(R.id.layout_refresh);
		if (refreshLayout != null) {
			refreshLayout.setPtrHandler(refreshListener);
		}

		emptyLayout = view.findViewById(R.id.layout_empty);
		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.GONE);
			emptyLayout.setOnRefreshListener(new EmptyLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Retry from the empty layout goes through the pull-to-refresh animation,
					// which ends in onPullDownRefresh.
					performRefresh();
				}
			});
		}
	}

	/**
	 * Call only after setListAdapter, otherwise the header is silently dropped.
	 */
	public void addHeaderView(View view) {
		if (headerAndFooterRecyclerViewAdapter == null) {
			return;
		}

		RecyclerViewUtils.setHeaderView(recyclerView, view);
	}

	public void setListAdapter(RecyclerView.Adapter adapter) {
		headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
		recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
	}

	protected RecyclerView.LayoutManager getLayoutManager() {
		return new LinearLayoutManager(mContext);
	}

	protected RecyclerView.ItemDecoration getItemDecoration() {
		return new DividerItemDecoration(mContext, 1);
	}

	protected RecyclerView.ItemAnimator getItemAnimator() {
		return new DefaultItemAnimator();
	}


	/**
	 * A size of zero or less makes maxPage and totalPage 0 instead of dividing by zero.
	 */
	protected int getPageSize()
	{
		return 20;
	}

	/**
	 * Overrides should call super first and then request page 1; total is reset, so onLoadMore
	 * computes maxPage 0 until the next completeLoad.
	 */
	protected void onPullDownRefresh()
	{
		currentPage = 1;
		total = 0;

		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	protected void onLoadMore() {
		int maxPage = 0;
		if (getPageSize() > 0)
		{
			// Example: total 45 and page size 20 give ceil(2.25) = 3.
			maxPage = (int) Math.ceil((total+0.0f) / getPageSize());
		}
		
		// Setting the footer to Loading blocks further onLoadNextPage calls, and disabling
		// refreshLayout blocks pull-to-refresh, until completeLoad calls completeRefresh.
		RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, maxPage, 1, LoadingFooter.State.Loading, null);

		if (refreshLayout != null) {
			refreshLayout.setEnabled(false);
		}
	}


	public void performRefresh() {
		if (refreshLayout != null) {
			// The auto-refresh is queued on the view rather than started at once.
			refreshLayout.post(new Runnable() {
				@Override
				public void run() {
					refreshLayout.autoRefresh(true);
				}
			});
		}
	}

	/**
	 * Re-enables the pull-to-refresh that onLoadMore disabled, and ends the header animation only
	 * if it is running.
	 */
	public void completeRefresh()
	{
		if (refreshLayout != null) {
			refreshLayout.setEnabled(true);

			if (refreshLayout.isRefreshing()) {
				refreshLayout.refreshComplete();
			}
		}
	}
	/**
	 * allCount is the total item count across all pages, tag is one of the LIST_ codes, and
	 * errorView and listener are handed to the footer.
	 */
	public void completeLoad(int allCount, int tag, CharSequence errorView, View.OnClickListener listener)
	{
		total = allCount;

		// This is the same as currentPage == 1 || allCount > 0, so a later page that reports 0
		// keeps the previous totalPage, although total is still set to 0.
		if (currentPage == 1 || (currentPage != 1 && allCount > 0))
		{
			if (getPageSize() > 0) {
				totalPage = (int) Math.ceil((allCount + 0.0f) / getPageSize());
			} else {
				totalPage = 0;
			}
		}
		
		LogUtils.i("state==>" + tag);

		switch (tag)
		{
		case LIST_SUCCESS:
		{
			completeRefresh();

			if (emptyLayout != null)
			{
				emptyLayout.setVisibility(View.GONE);
			}

			// Example: allCount 45 and size 20 give totalPage 3. Page 1 succeeds, gets a Normal
			// footer and currentPage becomes 2. After page 3, currentPage 3 >= 3 shows TheEnd.
			// Only this branch advances currentPage.
			if (currentPage >= totalPage)
			{
				RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, totalPage, 1, LoadingFooter.State.TheEnd, errorView, listener);
			}
			else
			{
				RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Normal,  errorView, listener);

				currentPage++;
			}
		}
		break;
		case LIST_NO_DATA:
		{
			completeRefresh();
			
			RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Normal,  errorView, listener);
			
			LogUtils.i("curPage==>" + currentPage);
			LogUtils.i("emptyLayoutInflate==>" + emptyLayout);
			// Only an empty first page shows the empty layout; on later pages the footer simply
			// returns to Normal.
			if (currentPage == 1)
			{
				if (emptyLayout != null)
				{
					emptyLayout.setVisibility(View.VISIBLE);
					emptyLayout.showError(TextUtils.isEmpty(errorView)?getSafeString(R.string.text_empty):errorView);
				}
			}
		}
		break;
		case LIST_ERROR:
		{
			completeRefresh();

			// A failed first page shows the error in the empty layout. A failed later page shows
			// an Error footer whose tap retries onLoadMore unless the caller passed its own
			// listener.
			if (currentPage == 1)
			{
				RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Normal,  errorView, listener);
				if (emptyLayout != null)
				{
					emptyLayout.setVisibility(View.VISIBLE);
					emptyLayout.showError(TextUtils.isEmpty(errorView)?"获取数据失败":errorView);
				}
			}
			else
			{
				RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Error,  errorView, listener == null ? errorListener : listener);
			}
		}
		break;
		case LIST_NOMAL:
		{
			completeRefresh();
			
			RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, currentPage, totalPage, 1, LoadingFooter.State.Normal,  errorView, listener);
		}
		break;
		default:
			break;
		}
	}

	public void completeLoad(int allCount, int tag, CharSequence errorView)
	{
		completeLoad(allCount,tag, errorView, null);
	}

	public void completeLoad(int tag, CharSequence errorView)
	{
		// Passing allCount 0 on page 1 makes totalPage 0.
		completeLoad(0,tag, errorView, null);
	}



	/**
	 * The same page number is sent under two keys and the page size under three.
	 */
	public RequestParams getRequestParams()
	{
		RequestParams params = new RequestParams();

		params.put("page", currentPage);
		params.put("pageno", currentPage);
		params.put("count", getPageSize());
		params.put("size", getPageSize());
		params.put("pagesize", getPageSize());

		return params;
	}
	
	public RequestParams getLoadMoreRequestParams()
	{
		RequestParams params = new RequestParams();
		params.put("page", currentPage);
		params.put("page_size", getPageSize());
		return params;
	}
	
	
	@Override
	public void onRequestFailure(String message, int errorNo, String strMsg, String url, Object... values)
	{
		super.onRequestFailure(message, errorNo, strMsg, url, values);


		// Reports allCount 0, so a failure on page 1 leaves totalPage at 0.
		if (isShowError)
		{
			String msg = Utils.getRespError(errorNo, strMsg, "获取数据失败");
			completeLoad(0, LIST_ERROR, msg);
		}
		
	}
}
