/*
 * Shows a user's photos in a three-column grid and lets the user add and delete them. A list
 * request fetches either the given user's photos or, when no user id was passed, the signed-in
 * user's own, and initData loads the result into the adapter. Adding is two requests: the picked
 * file is uploaded, then the returned URL is registered with an add request. A successful add or
 * delete reloads the list. Every response arrives in onRequestSuccess or onRequestFailure and is
 * told apart by its full request URL.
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
import com.mivara.dancelog.model.UploadInfo;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.ui.adapter.UserPhotoListAdapter;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片墙页面
 */
public class PhotosFragment extends BaseRecyclerListFragment {
	/**
	 * Empty or null means the signed-in user's own wall: the list request sends "oneself" instead
	 * of "user_id", a "-1" item is appended to the list, and the empty layout is hidden.
	 */
	private String userId;
    private UserPhotoListAdapter adapter;
	private ListDialog delDialog;

    /**
     * Both constants are shared by the cell-width calculation, the item decoration and the grid
     * manager, so changing one value changes all three consistently; SPACING is in dp and
     * converted per screen density.
     */
    private final int SPACING = 4;
    private final int COLUMS = 3;

	/**
	 * The uid is stored under "userId" and read back in onViewCreated; passing null or "" opens
	 * the own-wall mode.
	 */
	public static PhotosFragment newInstance(String uid) {
		Bundle args = new Bundle();
		args.putString("userId", uid);
		PhotosFragment fragment = new PhotosFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getArguments() is only non-null when the fragment was built through newInstance.
		userId = getArguments().getString("userId");
		initView();
	}

	private void initView(){
        int screenWidth = DeviceUtils.getResolution(mContext)[0];
        // Cell width is the screen width minus two spacings and two horizontal page margins, split
        // over three columns; for example, 1080px minus 2×12px spacing and 2×45px margin gives
        // 966px, or 322px per cell.
        double width = ((screenWidth - DensityUtil.dp2px(mContext, SPACING) * 2) - App.getContext().getResources().getDimension(R.dimen.pager_margin_horizontal) * 2) / COLUMS;

        // The padding uses the same margin dimension that was subtracted twice in the width above,
        // so the cells fit inside it.
        int padding = (int) App.getContext().getResources().getDimension(R.dimen.pager_margin_horizontal);
        recyclerView.setPadding(padding, 0, padding, 0);

        adapter = new UserPhotoListAdapter(mContext, (int) width);
        setListAdapter(adapter);
        // The list request itself is sent from onPullDownRefresh via doRequestList.
        performRefresh();
	}

    /**
     * Called on list success, no-data and failure alike, so the grid is rebuilt every time a load
     * finishes.
     */
    private void initData(List<VideoList.VideoInfo> infos){
		// On the own wall, a "-1" item is appended even to an empty or null result, so the list is
		// never empty there.
		if(TextUtils.isEmpty(userId)){
			if(infos == null){
                infos = new ArrayList<VideoList.VideoInfo>();
            }
			infos.add(new VideoList.VideoInfo("-1"));
		}
        adapter.replaceAll(infos);
        // getLayoutManager below returns a new GridLayoutManager on every call, so each load
        // builds and installs a fresh one. The cast requires the RecyclerView's adapter to be a
        // HeaderAndFooterRecyclerViewAdapter.
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(), layoutManager.getSpanCount()));
        recyclerView.setLayoutManager(layoutManager);
    }
	
	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
		doRequestList();
	}
	
	/**
	 * Uses the same type value, 2, that doRequeestAddPhoto sends.
	 */
	private void doRequestList(){
		RequestParams params = new RequestParams();
		if(!TextUtils.isEmpty(userId)){
			params.put("user_id", userId);
		} else{
			params.put("oneself", 1);
		}
		params.put("type", 2);
		sendRequest(getRequestUrl(UrlConstants.VIDEO_GETLIST), params);
	}
	
	/**
	 * loopj's RequestParams.put with a File throws FileNotFoundException when the path does not
	 * exist; in that case no request is sent and only the failure toast appears.
	 */
	private void doRequestUploadPic(String filePath){
		try {
			RequestParams params = new RequestParams();
			params.put("fileobj", new File(filePath));
			sendRequest(getRequestUrl(UrlConstants.VIDEO_UPLOAD), params, Utils.getSafeString(R.string.upload_photo_loading));
		} catch (Exception e) {
			ToastUtils.show(mContext, Utils.getSafeString(R.string.upload_photo_fail));
		}
	}
	
	/**
	 * Second step of adding a photo: registers the URL returned by the upload response.
	 */
	private void doRequeestAddPhoto(String fileurl){
		RequestParams params = new RequestParams();
		params.put("pic", fileurl);
		params.put("type", 2);
		params.put("content", " ");
		sendRequest(getRequestUrl(UrlConstants.VIDEO_ADD), params, Utils.getSafeString(R.string.upload_photo_loading));
	}
	
	private void doRequestDelPhoto(String id){
		RequestParams params = new RequestParams();
		params.put("id", id);
		sendRequest(getRequestUrl(UrlConstants.APP_VIDEO_DEL), params, Utils.getSafeString(R.string.del_photo_loading));
	}

	@Override
	public void onRequestSuccess(String url, String result, Object... params) {
		super.onRequestSuccess(url, result, params);

		// Each branch compares against the full URL, so the four request kinds never overlap.
		if(getRequestUrl(UrlConstants.VIDEO_GETLIST).equals(url)){
			VideoList infos = JsonUtils.toBean(result, VideoList.class);
			// A null body, null list or empty list all take the no-data branch.
			if(infos != null && infos.list!=null && infos.list.size() > 0){
                initData(infos.list);
                completeLoad(0,LIST_SUCCESS, "");
			} else {
                initData(null);
                completeLoad(0, LIST_NO_DATA, Utils.getSafeString(R.string.no_data));
			}
			// On the own wall the list still holds the appended "-1" item, so the empty layout is
			// hidden.
			if (TextUtils.isEmpty(userId)) {
				emptyLayout.setVisibility(View.GONE);
			}
		} else if(getRequestUrl(UrlConstants.VIDEO_UPLOAD).equals(url)){
			UploadInfo infos = JsonUtils.toBean(result, UploadInfo.class);
			if(infos != null && infos.list!=null && infos.list.size() > 0){
				// Only the first entry's url is registered, even if the upload response lists
				// several.
				doRequeestAddPhoto(infos.list.get(0).url);
			} else {
				ToastUtils.show(mContext, Utils.getSafeString(R.string.upload_photo_fail));
			}
		} else if(getRequestUrl(UrlConstants.VIDEO_ADD).equals(url)){
			ToastUtils.show(mContext, Utils.getSafeString(R.string.upload_photo_success));
			// Reloads the list so the newly added photo appears.
			performRefresh();
		} else if(getRequestUrl(UrlConstants.APP_VIDEO_DEL).equals(url)){
			ToastUtils.show(mContext, Utils.getSafeString(R.string.del_photo_success));
			performRefresh();
		}
	}
	
	@Override
	public void onRequestFailure(String url, int errorNo, String result, String msg, Object... params) {

		// Mirrors the no-data path: the own wall still gets its "-1" item and hides the empty
		// layout.
		if(getRequestUrl(UrlConstants.VIDEO_GETLIST).equals(url)){
            initData(null);
            completeLoad(0, LIST_ERROR, Utils.getSafeString(R.string.get_data_failed));
			if (TextUtils.isEmpty(userId)) {
				emptyLayout.setVisibility(View.GONE);
			}
		} else if(getRequestUrl(UrlConstants.VIDEO_UPLOAD).equals(url)){
			ToastUtils.show(mContext, Utils.getRespError(errorNo, result, Utils.getSafeString(R.string.upload_photo_fail)));
		} else if(getRequestUrl(UrlConstants.VIDEO_ADD).equals(url)){
			ToastUtils.show(mContext, Utils.getRespError(errorNo, result, Utils.getSafeString(R.string.upload_photo_fail)));
		} else if(getRequestUrl(UrlConstants.APP_VIDEO_DEL).equals(url)){
			ToastUtils.show(mContext, Utils.getRespError(errorNo, result, Utils.getSafeString(R.string.del_photo_fail)));
		}
	}

	@Override
	protected RecyclerView.ItemDecoration getItemDecoration() {
		// Uses the same column count and dp spacing as the width calculation in initView.
		return new GridSpacingItemDecoration(COLUMS, DensityUtil.dp2px(mContext, SPACING), DensityUtil.dp2px(mContext, 10), true, false);
	}

	@Override
	protected RecyclerView.LayoutManager getLayoutManager() {
		return new GridLayoutManager(mContext, COLUMS);
	}

    public void addPhoto(){
        showPicDialog();
    }

	/**
	 * Builds a two-item menu with ids "0" (delete) and "1" (cancel).
	 */
	public void delPhoto(final String id){
		delDialog = new ListDialog(mContext);
		List<MenuInfo> menuInfos = new ArrayList<MenuInfo>();
		MenuInfo info = new MenuInfo("0", Utils.getSafeString(R.string.delete));
		menuInfos.add(info);
		info = new MenuInfo("1", Utils.getSafeString(R.string.cancel));
		menuInfos.add(info);
		delDialog.setData(menuInfos);
		delDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {

			@Override
			public void onItemClick(Dialog dialog, MenuInfo info) {
				// Only "0" sends the delete request; choosing cancel sends nothing.
				if("0".equals(info.id)){
					doRequestDelPhoto(id);
				}
			}
		});
		delDialog.show();
	}

	@Override
	protected void onPhotoCallBack(int type, String path) {
		super.onPhotoCallBack(type, path);
		doRequestUploadPic(path);
	}

	@Override
	protected boolean getNeedCrop() {
		return false;
	}
}
