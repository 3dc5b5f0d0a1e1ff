/*
 * Shows the user's collected music categories as a three-column grid that loads from the
 * favourite-list endpoint. onViewCreated sizes the adapter's cells from the screen width and
 * starts a refresh. The pull-down refresh sends the request, and the success or failure callback
 * fills or clears the adapter and reports the outcome through completeLoad. A RESULT_OK coming
 * back for REQUESTCODE_EDIT reloads the list, such as the RESULT_OK that MusicListActivity sets on
 * back when its list changed.
 */
package com.mivara.dancelog.ui.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MusicCollectCategoryInfo;
import com.mivara.dancelog.model.MusicCollectCategoryList;
import com.mivara.dancelog.ui.adapter.MusicCollectCategoryAdapter;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.recyclerview.GridSpacingItemDecoration;
import com.mivara.dancelog.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.mivara.dancelog.views.recyclerview.HeaderSpanSizeLookup;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MusicCollectCategoryFragment extends BaseRecyclerListFragment {


    private MusicCollectCategoryAdapter adapter;

    //间距
    private final int SPACING = 4;
    /**
     * Column count shared by the cell-width calculation, the grid layout manager and the spacing
     * decoration, so changing it here keeps all three in step.
     */
    private final int COLUMS = 3;

    /**
     * Request code that onActivityResult matches to decide whether to reload the categories.
     */
    public static final int REQUESTCODE_EDIT = 11;

    public static MusicCollectCategoryFragment newInstance() {
        Bundle arguments = new Bundle();
        MusicCollectCategoryFragment fragment = new MusicCollectCategoryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();

        initView();
    }

    /**
     * Each cell width is the screen width minus both horizontal page margins minus the gaps
     * between columns, divided by COLUMS. For example, a 1080 px screen with 30 px margins and 12
     * px gaps gives (1080 - 60 - 2 * 12) / 3 = 332 px. The same margin is then set as the list's
     * side padding, so the cells fill exactly the width that was measured.
     */
    private void initView() {
        //适配宽度
        double totalSpacing = DensityUtil.dp2px(mContext, SPACING) * (COLUMS - 1);
        double contentWidth = DeviceUtils.getResolution(mContext)[0];
        double margin = contentWidth - (App.getContext().getResources().getDimension(R.dimen.pager_margin_horizontal) * 2);
        margin = margin - totalSpacing;
        //单个条目宽度
        double spacing = margin / COLUMS;

        int padding = (int) App.getContext().getResources().getDimension(R.dimen.pager_margin_horizontal);
        recyclerView.setPadding(padding, 0, padding, 0);
        adapter = new MusicCollectCategoryAdapter(mContext, (int) spacing, COLUMS);
        setListAdapter(adapter);
        performRefresh();
    }

    /**
     * Called on every response, with null when the grid must be emptied.
     */
    private void initData(List<MusicCollectCategoryInfo> list) {
        adapter.replaceAll(list);
        // getLayoutManager() here builds a new GridLayoutManager rather than returning the one in
        // use, so the span lookup goes on a fresh manager that is then installed on the list. The
        // cast requires the list's adapter to be a HeaderAndFooterRecyclerViewAdapter.
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(), layoutManager.getSpanCount()));
        recyclerView.setLayoutManager(layoutManager);

    }


    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        doRequestList();
    }

    private void doRequestList() {
        RequestParams params = new RequestParams();
        sendRequest(getRequestUrl(UrlConstants.MUSIC_FAVORITELIST_NEW), params);
    }

    @Override
    public void onRequestSuccess(final String url, final String response, final Object... args) {
        super.onRequestSuccess(url, response, args);
        // Only responses for the favourite-list URL are handled; other requests pass through to
        // the base class untouched.
        if (getRequestUrl(UrlConstants.MUSIC_FAVORITELIST_NEW).equals(url)) {
            MusicCollectCategoryList data = JsonUtils.toBean(response, MusicCollectCategoryList.class);
            // A failed parse, a missing list and an empty list all count as no data: the grid is
            // cleared and the no-data message is shown.
            if (data != null && data.list != null && data.list.size() > 0) {
                initData(data.list);
                completeLoad(data.list.size(), LIST_SUCCESS, "");
            } else {
                initData(null);
                completeLoad(0, LIST_NO_DATA, Utils.getSafeString(R.string.no_data));
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String error_msg, String msg, Object... args) {
        // The grid is cleared on failure so old categories are not left under the error message.
        if (getRequestUrl(UrlConstants.MUSIC_FAVORITELIST_NEW).equals(url)) {
            initData(null);
            completeLoad(0, LIST_ERROR, Utils.getSafeString(R.string.get_data_failed));
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Uses the same 4 dp column gap that initView subtracts when sizing cells, so the computed
        // widths match the drawn gaps.
        return new GridSpacingItemDecoration(COLUMS, DensityUtil.dp2px(mContext, SPACING), DensityUtil.dp2px(mContext, 10), true,false);
    }


    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Returns a new manager with COLUMS spans on each call.
        return new GridLayoutManager(mContext, COLUMS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("resultcode==>" + resultCode);
        LogUtils.i("requestCode==>" + requestCode);
        // Paging is reset so the reload starts from the first page.
        if (resultCode == Activity.RESULT_OK && REQUESTCODE_EDIT == requestCode) {
            currentPage = 1;
            doRequestList();
        }
    }

}
