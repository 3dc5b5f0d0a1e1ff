/*
 * Shows a three-column grid of videos: either a user's own uploads or their favourites, depending
 * on the action argument. Pull-to-refresh and load-more come from BaseRecyclerListFragment, and
 * both call doRequestList. Each list response is parsed into VideoList, replaces or extends the
 * adapter contents, and then completeLoad reports the total and the status. delVideo shows a
 * delete/cancel dialog; choosing delete posts the video id, and the list is refreshed once the
 * server confirms.
 */
package com.mivara.dancelog.ui.user;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.ui.adapter.UserVideoListAdapter;
import com.mivara.dancelog.ui.views.ListDialog;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.recyclerview.GridSpacingItemDecoration;
import com.mivara.dancelog.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.mivara.dancelog.views.recyclerview.HeaderSpanSizeLookup;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends BaseRecyclerListFragment {

    /**
     * Values for the "action" argument: ACTION_MINE lists uploads, ACTION_COLLECT lists
     * favourites.
     */
    public static int ACTION_MINE = 0x0;
    public static int ACTION_COLLECT = 0x1;
    private UserVideoListAdapter adapter;
    /**
     * In dp; it is turned into pixels with dp2px both for the cell width and for the item
     * decoration.
     */
    private final int SPACING = 4;
    private final int COLUMS = 3;
    private int action;
    /**
     * Null or empty means the current user, which changes both the request parameters and the
     * isMine flag.
     */
    private String userId;
    private ListDialog delDialog;

    public static VideoListFragment newInstance(String userId, int action) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putInt("action", action);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        userId = args.getString("userId");
        // A missing "action" key reads as 0, which is ACTION_MINE.
        action = args.getInt("action");
        initView();
    }

    private void initView() {
        double imageSize = DeviceUtils.getResolution(mContext)[0];
        // Cell width is (screen width minus two spacings minus both side margins) / 3; for
        // example, 1080 px wide at density 3 with a 16 dp margin gives (1080 - 24 - 96) / 3 = 320
        // px.
        imageSize = (imageSize - DensityUtil.dp2px(mContext, SPACING) * 2 - App.getContext().getResources().getDimension(R.dimen.pager_margin_horizontal) * 2) / COLUMS;
        int padding = (int) App.getContext().getResources().getDimension(R.dimen.pager_margin_horizontal);
        // The side padding equals the margin subtracted above, so three cells plus spacing fill
        // the rest of the width.
        recyclerView.setPadding(padding, 0, padding, 0);
        String uid = App.getInstance().getUserId_2();
        // With no userId the list is the user's own; otherwise it is the user's own only when App
        // holds an id equal to userId, and an empty stored id gives false.
        boolean isMine = TextUtils.isEmpty(userId) ? true : (!TextUtils.isEmpty(uid) && uid.equals(userId));
        adapter = new UserVideoListAdapter(mContext, (int)imageSize, COLUMS, isMine, userId);
        setListAdapter(adapter);
        performRefresh();
    }

    private void initData(List<VideoList.VideoInfo> list) {
        // Favourite responses always replace the whole list, and so do own-list responses for page
        // 1; later own-list pages are appended.
        if (ACTION_COLLECT == action  || 1 == currentPage) {
            adapter.replaceAll(list);
        } else {
            adapter.addAll(list);
        }
        GridLayoutManager gm = (GridLayoutManager) recyclerView.getLayoutManager();
        // Cast: the adapter the RecyclerView holds must be a HeaderAndFooterRecyclerViewAdapter. A
        // fresh HeaderSpanSizeLookup is built from it and the current span count after each load.
        gm.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(), gm.getSpanCount()));
        recyclerView.setLayoutManager(gm);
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

    private void doRequestList() {
        // Only the own-list request starts from the base getRequestParams; favourites start from
        // empty parameters.
        RequestParams params = (ACTION_COLLECT == action) ? new RequestParams() : getRequestParams();
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        } else {
            // Without a user id, oneself=1 is sent instead of user_id.
            params.put("oneself", 1);
        }
        params.put("type", 1);
        // The same parameters go to whichever endpoint action selects.
        sendRequest(getRequestUrl(ACTION_COLLECT == action ? UrlConstants.VIDEO_FAVORITELIST : UrlConstants.VIDEO_GETLIST), params);
    }

    private void doRequestDelVideo(String videoId) {
        RequestParams params = new RequestParams();
        params.put("id", videoId );
        sendRequest(getRequestUrl(UrlConstants.APP_VIDEO_DEL), params, getString(R.string.del_video_loading));
    }

    @Override
    public void onRequestSuccess(String url, String content, Object... params) {
        super.onRequestSuccess(url, content, params);
        if (getRequestUrl(UrlConstants.VIDEO_FAVORITELIST).equals(url) || getRequestUrl(UrlConstants.VIDEO_GETLIST).equals(url)) {
            VideoList obj = JsonUtils.toBean(content, VideoList.class);
            int total = 0;
            try {
                // A non-numeric total falls into the catch and stays 0; for example, "12" gives
                // 12, but "" or "n/a" gives 0.
                total = obj == null ? 0 : Integer.valueOf(obj.total);
            } catch (Exception e) {
                // total 不是数字时按 0 处理
            }
            // A null body, a missing list or an empty list all take the no-data branch, with the
            // parsed total still passed on.
            if (obj == null || obj.list == null || obj.list.size() <= 0) {
                initData(null);
                completeLoad(total, LIST_NO_DATA, Utils.getSafeString(R.string.no_data));
            } else {
                initData(obj.list);
                completeLoad(total, LIST_SUCCESS, "");
            }
        } else if (getRequestUrl(UrlConstants.APP_VIDEO_DEL).equals(url)) {
            ToastUtils.show(mContext, Utils.getSafeString(R.string.del_video_success));
            // After a delete the whole list is reloaded rather than the item being removed
            // locally.
            performRefresh();
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String content,
                                 String errorInfo, Object... params) {
        // Both list endpoints report an error state with total 0 on failure.
        if (getRequestUrl(UrlConstants.VIDEO_FAVORITELIST).equals(url) || getRequestUrl(UrlConstants.VIDEO_GETLIST).equals(url)) {
            initData(null);
            completeLoad(0, LIST_ERROR, Utils.getSafeString(R.string.get_data_failed));
        } else if (getRequestUrl(UrlConstants.APP_VIDEO_DEL).equals(url)) {
            ToastUtils.show(mContext, Utils.getRespError(statusCode, content, Utils.getSafeString(R.string.del_video_fail)));
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Three columns with SPACING dp between cells and a second spacing of 10 dp.
        return new GridSpacingItemDecoration(COLUMS, DensityUtil.dp2px(
                mContext, SPACING), DensityUtil.dp2px(mContext, 10), true, false);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mContext, COLUMS);
    }


    /**
     * Builds a new dialog on each call; the video id is captured for the click handler.
     */
    public void delVideo(final String videoId) {
        delDialog = new ListDialog(mContext);
        List<MenuInfo> data = new ArrayList<>();
        data.add(new MenuInfo("0", getString(R.string.delete)));
        data.add(new MenuInfo("1", getString(R.string.cancel)));
        delDialog.setData(data);
        delDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dig, MenuInfo info) {
                // Only the item with id "0" (delete) sends a request; choosing cancel sends
                // nothing.
                if ("0".equals(info.id)) {
                    doRequestDelVideo(videoId);
                }
            }
        });
        delDialog.show();
    }
}
