/*
 * Shows the signed-in user's name, intro and portrait, fetched from the user-info endpoint each
 * time the view is created, and sends taps on its rows to other screens. A successful response is
 * parsed into userInfo, its user id is stored on the App singleton, and the views are filled.
 * Before the device search opens, the device row stops any running BLE scan, disconnects all
 * devices and destroys the BleManager.
 */
package com.mivara.dancelog.ui.user;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleScanState;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.UserInfo;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.views.DonutProgress;

public class UserMainFragment extends BaseFragment implements View.OnClickListener{
	private TextView nameTv;
	private TextView signTv;
	private SimpleDraweeView iv;
	private DonutProgress progress;
	/**
	 * Null until the user-info request succeeds and its JSON parses; the home row passes this
	 * field as it stands at tap time.
	 */
	private UserInfo userInfo;


	public static UserMainFragment newInstance() {
		Bundle args = new Bundle();
		UserMainFragment fragment = new UserMainFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Views must be found before the request is sent, because its response writes into nameTv,
		// signTv and iv.
		findViews(view);
		initView();
	}

	private void findViews(View view) {
		view.findViewById(R.id.tv_home).setOnClickListener(this);//动态
		view.findViewById(R.id.tv_near).setOnClickListener(this);//附近
		view.findViewById(R.id.tv_device).setOnClickListener(this);//设备
		view.findViewById(R.id.tv_attention).setOnClickListener(this);//关注
		view.findViewById(R.id.tv_collect).setOnClickListener(this);//收藏
		view.findViewById(R.id.tv_setting).setOnClickListener(this);//设置
		view.findViewById(R.id.layout_portrait).setOnClickListener(this);//头像
		nameTv = (TextView) view.findViewById(R.id.tv_name);
		signTv = (TextView) view.findViewById(R.id.tv_sign);
		iv = (SimpleDraweeView) view.findViewById(R.id.iv);
		progress = (DonutProgress) view.findViewById(R.id.progress);
	}

	private void initView() {
		// Called from onViewCreated, so the profile is fetched again whenever the fragment's view
		// is rebuilt.
		doRequestUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_home:
				startActivity(UserDetailActivity.actionToView(mContext, userInfo));
				break;
			case R.id.tv_near:
				startActivity(NearListActivity.actionToView(mContext));
				break;
			case R.id.tv_attention:
				startActivity(UserAttentionActivity.actionToView(mContext));
				break;
			case R.id.tv_collect:
				startActivity(UserCollectActivity.actionToView(mContext));
				break;
			case R.id.tv_device:
				//关闭所有设备连接后再进行搜索
				if (BleManager.getInstance().getBleScanner() != null
						&& BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING){
					// The cancel runs only when a scanner exists and is in the scanning state; the
					// disconnect and destroy below run in every case.
					BleManager.getInstance().cancelScan();
				}
				BleManager.getInstance().disconnectAllDevice();
				// destroy comes after disconnectAllDevice, so the connections are closed before
				// the manager is torn down.
				BleManager.getInstance().destroy();
				startActivity(SearchDeviceActivity.actionToView(mContext, 2));
				break;
			case R.id.tv_setting:
				startActivity(SettingActivity.actionToView(mContext));
				break;
			case R.id.layout_portrait:
				startActivity(UserInfoActivity.actionToView(mContext));
				break;
		}
	}

	private void initData(UserInfo.ObjInfo userInfo) {
		LogUtils.i("userId==>"+userInfo.user_id);
		// Each successful response replaces the user id held by App.
		App.getInstance().setUserId(userInfo.user_id);
		nameTv.setText(userInfo.username);
		signTv.setText(userInfo.intro);
		// An empty or null pic leaves the portrait showing whatever it had before.
		if (!TextUtils.isEmpty(userInfo.pic))
		iv.setImageURI(Uri.parse(userInfo.pic));
	}

	public void doRequestUserInfo(){
		// No parameters are sent; the endpoint identifies the current user on its own.
		sendRequest(getRequestUrl(UrlConstants.USERINFO_ME), null);
	}

	@Override
	public void onRequestSuccess(String url, String content, Object... params) {
		super.onRequestSuccess(url, content, params);
		if (getRequestUrl(UrlConstants.USERINFO_ME).equals(url)) {
			UserInfo user = JsonUtils.toBean(content, UserInfo.class);
			this.userInfo = user;
			// If parsing returns null or a response without obj, userInfo is still replaced, but
			// the views keep their previous text.
			if (userInfo != null && userInfo.obj != null){
				initData(user.obj);
			}
		}
	}

	@Override
	public void onRequestFailure(String url, int statusCode, String content,
								 String errorInfo, Object... params) {
		// Only the base handling runs, so on failure the views keep their previous content.
		super.onRequestFailure(url, statusCode, content, errorInfo, params);
	}
}
