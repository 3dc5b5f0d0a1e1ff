/*
 * Shows a joined group's name and picture, opens the group's QR card and its read-only notice, and
 * offers a quit button only when role is set and is not "0". The detail is fetched from GROUP_GET
 * when the view is created and cached in groupDetail. The QR dialog and the notice screen both
 * read that cache, so before the first response the QR click does nothing and the notice opens
 * empty. Responses are told apart by comparing their URL with the GROUP_GET and GROUP_QUIT URLs. A
 * successful quit sets RESULT_OK on the host activity and goes back.
 */
package com.mivara.dancelog.ui.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.GroupDetailData;
import com.mivara.dancelog.ui.views.UserQrcodeDialog;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupInfoFragment extends BaseFragment implements View.OnClickListener {

    private String groupId;
    /**
     * Null, empty or "0" hides the quit button.
     */
    private String role;//"0"为普通成员

    private TextView nameTv;
    private ImageView iv;
    private Button btn;

    private ImageLoader imageLoader;

    /**
     * Null until the first detail response arrives; replaced on every later successful GROUP_GET.
     */
    private GroupDetailData.GroupDetail groupDetail;

    //二维码
    private UserQrcodeDialog qrcodeDialog;

    /**
     * The arguments are read back in onViewCreated, so the fragment must be created through this
     * method.
     */
    public static GroupInfoFragment newInstance(String groupId,String role) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("role",role);
        GroupInfoFragment groupInfoFragment = new GroupInfoFragment();
        groupInfoFragment.setArguments(bundle);
        return groupInfoFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_info_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Assumes the arguments from newInstance are present; a fragment with no arguments would
        // fail here.
        groupId = bundle.getString("groupId");
        role = bundle.getString("role");
        // The role must be read before findViews, because findViews decides whether the quit
        // button is visible.
        findViews(view);
        initView();
    }

    private void findViews(View view) {
        nameTv = (TextView) view.findViewById(R.id.tv_name);
        iv = (ImageView) view.findViewById(R.id.iv);
        view.findViewById(R.id.layout_qrcode).setOnClickListener(this);
        btn = (Button) view.findViewById(R.id.btn);
        btn.setOnClickListener(this);
        view.findViewById(R.id.layout_notice).setOnClickListener(this);
        // An empty or null role is treated like "0".
        if (TextUtils.isEmpty(role) || "0".equals(role)){
            //普通群成员
            btn.setVisibility(View.GONE);
        }else{
            btn.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        imageLoader = ImageLoader.getInstance();

        // The first load passes an empty loading text; a QR refresh passes the real one.
        doRequestDetail(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_qrcode:
                EventUtil.onEvent("群二维码");
                initQrcodeDialog();
                break;
            case R.id.layout_notice:
                EventUtil.onEvent("群公告");
                // The final false opens the intro screen read-only. It shows "" if the detail has
                // not loaded yet.
                startActivity(EditGroupIntroActivity.actionToView(mContext, groupId,
                        groupDetail == null ? "" : groupDetail.intro,false));
                break;
            case R.id.btn:
                // The quit request is sent only after the user confirms. Cancel has a null
                // listener and just closes the dialog.
                DialogUtils.dialogBuilder(mContext, Utils.getSafeString(R.string.dialog_title_remind), Utils.getSafeString(R.string.quit_group_dialog),
                        Utils.getSafeString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventUtil.onEvent("退群");
                                doRequestExitGroup();
                            }
                        }, Utils.getSafeString(R.string.cancel), null);
                break;
        }
    }

    /**
     * 二维码dialog
     */
    private void initQrcodeDialog() {
        // Before the detail has loaded, tapping the QR entry does nothing.
        if (groupDetail == null) {
            return;
        }
        qrcodeDialog = new UserQrcodeDialog(mContext);
        qrcodeDialog.setData(groupDetail.name, "", groupDetail.pic, getString(R.string.group_qrcode_card_tip),
                groupDetail.code_2d_url, true);
        // A refresh from inside the dialog re-requests the detail; the dialog itself is rebuilt
        // later in initData.
        qrcodeDialog.setOnQrcodeRefreshListener(new QrcodeRefreshListener());
        qrcodeDialog.show();
    }

    /**
     * 刷新二维码监听
     */
    private class QrcodeRefreshListener implements UserQrcodeDialog.OnQrcodeRefreshListener {

        @Override
        public void onRefresh(Dialog dialog) {
            // The response goes to initData, which replaces the open dialog with one built from
            // the new detail.
            doRequestDetail(true);
        }
    }

    private void initData(GroupDetailData.GroupDetail detail) {
        this.groupDetail = detail;

        nameTv.setText(detail.name);
        imageLoader.displayImage(Utils.getImgUrl(detail.pic), iv);
        // If the QR dialog is showing, it is dismissed and recreated, so the fresh code_2d_url
        // appears after a refresh or a late first load.
        if (qrcodeDialog != null && qrcodeDialog.isShowing()) {
            qrcodeDialog.dismiss();
            initQrcodeDialog();
        }
    }

    private void doRequestDetail(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.put("group_id",groupId);

        String url = getRequestUrl(UrlConstants.GROUP_GET);
        // true shows the loading text; false passes "".
        sendRequest(url,params,showLoading ? Utils.getSafeString(R.string.get_data_loading):"");
    }

    private void doRequestExitGroup() {
        RequestParams params = new RequestParams();
        params.put("group_id",groupId);

        String url = getRequestUrl(UrlConstants.GROUP_QUIT);
        sendRequest(url,params, Utils.getSafeString(R.string.quit_group_loading));
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);
        String getUrl = getRequestUrl(UrlConstants.GROUP_GET);
        String quitUrl = getRequestUrl(UrlConstants.GROUP_QUIT);
        if (getUrl.equals(url)) {
            GroupDetailData data = JsonUtils.toBean(response, GroupDetailData.class);
            // If the body does not parse or has no obj, the earlier detail and views stay as they
            // are.
            if (data != null && data.obj != null) {
                initData(data.obj);
            }
        }else if(quitUrl.equals(url)){
            ToastUtils.show(mContext,Utils.getSafeString(R.string.quit_group_success));
            ((GroupDetailJoinActivity)mContext).setResult(Activity.RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String response, String error, Object... args) {
        super.onRequestFailure(url, statusCode, response, error, args);
        String getUrl = getRequestUrl(UrlConstants.GROUP_GET);
        String quitUrl = getRequestUrl(UrlConstants.GROUP_QUIT);
        // Only a failed quit gets a toast here; a failed detail load adds nothing beyond the base
        // handler.
        if (!getUrl.equals(url) && quitUrl.equals(url)){
            ToastUtils.show(mContext,Utils.getSafeString(R.string.quit_group_fail));
        }
    }
}
