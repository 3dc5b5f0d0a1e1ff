/*
 * Shows and edits one group's settings: its name, intro and cover, a member grid, a share card and
 * a disband button. onViewCreated reads the group id, binds the views, then sends a detail request
 * and a member-list request. Both answers, and every later request, come back through
 * onRequestSuccess or onRequestFailure, which branch on the URL. Detail responses fill
 * groupDetail, which the share card and the name and intro editors read; member responses set
 * memberCount and rebuild the grid. Changing the cover takes three steps: picking a photo,
 * uploading the file, then saving the returned URL on the group.
 */
package com.mivara.dancelog.ui.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.GroupDetailData;
import com.mivara.dancelog.model.MemberList;
import com.mivara.dancelog.model.UploadInfo;
import com.mivara.dancelog.ui.user.UserInputActivity;
import com.mivara.dancelog.ui.views.UserQrcodeDialog;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.GridRadioGroup;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class GroupSettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the name and intro editors; an OK result reloads the group detail quietly.
     */
    private static final int REQUESTCODE_SETTING = 11;
    /**
     * Request code for the member edit list; an OK result reloads the member grid.
     */
    private static final int REQUESTCODE_MEMBER = 12;
    private TextView nameTv;
    private TextView noticeTv;
    private GridRadioGroup gridLayout;
    private SimpleDraweeView coverIv;

    private String groupId;
    private UserQrcodeDialog qrcodeDialog;

    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    /**
     * Null until the first detail response arrives; the share card and the editor launches check
     * for this.
     */
    private GroupDetailData.GroupDetail groupDetail;
    private boolean isUpadate = false;
    /**
     * Size of the last non-empty member list from the server, shown on the share card.
     */
    private int memberCount = 0;

    public static GroupSettingFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        GroupSettingFragment fragment = new GroupSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.group_setting_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be read before initView, since every request built from there sends this id as
        // group_id.
        groupId = getArguments().getString("groupId");
        // Views are bound before initView so that initDefaultMember has a grid to add its tiles
        // to.
        findViews(view);
        initView();
    }

    private void findViews(View view) {
        //社团名
        nameTv = view.findViewById(R.id.tv_name);
        //封面
        coverIv = view.findViewById(R.id.iv_cover);
        //公告
        noticeTv = view.findViewById(R.id.tv_notice);
        //名片
        view.findViewById(R.id.layout_qrcode).setOnClickListener(this);

        //成员表
        gridLayout = view.findViewById(R.id.layout_grid);
        //解散
        view.findViewById(R.id.btn).setOnClickListener(this);

        view.findViewById(R.id.layout_name).setOnClickListener(this);
        view.findViewById(R.id.layout_notice).setOnClickListener(this);
        view.findViewById(R.id.layout_all).setOnClickListener(this);
        view.findViewById(R.id.layout_cover).setOnClickListener(this);

    }

    private void initView() {
        imageLoader = ImageLoader.getInstance();
        // Set before initDefaultMember, which inflates its tiles with this inflater.
        inflater = LayoutInflater.from(mContext);
        // The add and delete tiles show at once, before any member arrives; initDataMember later
        // clears them and adds them again.
        initDefaultMember();
        // Passing false keeps this first load quiet: no loading text, and no toast if it fails.
        doRequestDetail(false);
        doRequestGetMember();
    }

    private void initData(GroupDetailData.GroupDetail detail) {
        this.groupDetail = detail;
        nameTv.setText(detail.name);
        noticeTv.setText(detail.intro);
        if (!TextUtils.isEmpty(detail.pic)) {
            coverIv.setImageURI(Uri.parse(Utils.getImgUrl(detail.pic)));
        }

        // The dialog exists only after the card has been opened once. A refresh from inside the
        // card calls doRequestDetail(true), and its answer updates the open card here.
        if (null != qrcodeDialog) {
            // The count is the size of the last loaded member list, not the number of tiles shown;
            // before the list loads it is 0.
            qrcodeDialog.setData(groupDetail.name, Utils.getSafeString(R.string.total_people, String.valueOf(memberCount)), groupDetail.pic,
                    getString(R.string.group_qrcode_card_tip), groupDetail.code_2d_url, true);
        }
    }

    private void initDataMember(List<MemberList.MemberInfo> infos) {
        if (null == infos) {
            return;
        }
        memberCount = infos.size();
        // Clearing also removes the add and delete tiles, which is why initDefaultMember runs
        // again at the end.
        gridLayout.removeAllViews();

        // At most 8 member tiles are shown. With 12 members the grid gets 8 member tiles plus the
        // add and delete tiles, 10 in all, while memberCount stays 12.
        int len = infos.size() > 8 ? 8 : infos.size();
        View memberLayout;
        ImageView iv;
        TextView nameTv;
        MemberList.MemberInfo info;
        for (int i = 0; i < len; i++) {
            memberLayout = inflater.inflate(R.layout.group_setting_user_item, null);
            iv = memberLayout.findViewById(R.id.iv);
            nameTv = memberLayout.findViewById(R.id.tv_name);
            info = infos.get(i);
            nameTv.setText(info.username);
            // Avatars load through Universal Image Loader, while the cover uses the Fresco view's
            // own URI loading.
            imageLoader.displayImage(Utils.getImgUrl(info.user_avatar), iv);

            gridLayout.addView(memberLayout);
        }
        // Re-adding the tiles last keeps them at the end.
        initDefaultMember();
    }

    private void initDefaultMember() {
        //添加成员
        View memberLayout = inflater.inflate(R.layout.group_setting_user_item, null);
        ImageView iv = memberLayout.findViewById(R.id.iv);
        iv.setImageResource(R.mipmap.ic_group_add);
        // Color 0 is fully transparent, so these two action icons have no backing color.
        iv.setBackgroundColor(0);
        memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add tile opens the same share card as the card row, and it does nothing
                // until the detail has loaded.
                LogUtils.i("groupDetail===>" + groupDetail);
                initQrcodeDialog();
            }
        });

        //删除成员
        View memberLayout2 = inflater.inflate(R.layout.group_setting_user_item, null);
        iv = memberLayout2.findViewById(R.id.iv);
        iv.setImageResource(R.mipmap.ic_group_del);
        iv.setBackgroundColor(0);
        memberLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns through onActivityResult with REQUESTCODE_MEMBER, which reloads the
                // member list when the result is OK.
                startActivityForResult(MemberEditListActivity.actionToView(mContext, groupId), REQUESTCODE_MEMBER);
            }
        });

        //保证2个项在最后面
        gridLayout.addView(memberLayout);
        gridLayout.addView(memberLayout2);
    }

    /**
     * 初始化名片信息
     */
    private void initQrcodeDialog() {
        // Without a detail there is no name, picture or code URL to show, so taps before the first
        // detail response are ignored.
        if (groupDetail == null) {
            return;
        }

        // A new dialog is built each time the card opens and replaces the one that initData
        // updates.
        qrcodeDialog = new UserQrcodeDialog(mContext);
        qrcodeDialog.setData(groupDetail.name, Utils.getSafeString(R.string.total_people, String.valueOf(memberCount)), groupDetail.pic,
                getString(R.string.group_qrcode_card_tip), groupDetail.code_2d_url, true);
        qrcodeDialog.setOnQrcodeRefreshListener(new UserQrcodeDialog.OnQrcodeRefreshListener() {
            @Override
            public void onRefresh(Dialog dialog) {
                // Unlike the silent first load, this shows loading text and shows a toast if it
                // fails.
                doRequestDetail(true);
            }
        });
        qrcodeDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_cover:
                //修改封面
                showPicDialog();
                break;
            case R.id.layout_all:
                //查看所有成员
                startActivity(MemberAllActivity.actionToView(mContext, groupId));
                break;
            // The editor gets the name view's current text. The group id falls back to an empty
            // string while the detail hasn't loaded. Saving returns through REQUESTCODE_SETTING.
            case R.id.layout_name:
                //修改名称
                startActivityForResult(UserInputActivity.actionToView(mContext, Utils.getSafeString(R.string.group_name),
                        "",
                        0,
                        "name",
                        nameTv.getText().toString(),
                        groupDetail == null ? "" : groupDetail.id),
                        REQUESTCODE_SETTING);
                break;
            // The intro editor gets the loaded intro, or an empty string before the detail
            // arrives.
            case R.id.layout_notice:
                //社团介绍
                startActivityForResult(EditGroupIntroActivity.actionToView(mContext, groupId, groupDetail == null ? "" : groupDetail.intro), REQUESTCODE_SETTING);
                break;
            case R.id.layout_qrcode:
                //名片
                initQrcodeDialog();
                break;
            // Disbanding waits for confirmation; the cancel button gets no listener.
            case R.id.btn:
                //解散
                DialogUtils.dialogBuilder(mContext,
                        Utils.getSafeString(R.string.dialog_title_remind),
                        Utils.getSafeString(R.string.del_group_dialog),
                        Utils.getSafeString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                doRequestDelGroup();
                            }
                        },
                        Utils.getSafeString(R.string.cancel),
                        null);
                break;
            default:
                break;
        }
    }

    /**
     * The flag travels in args so that onRequestFailure can tell a user-started refresh (true)
     * from a background load (false) and show a toast only for the first.
     */
    private void doRequestDetail(boolean isQrocde) {
        RequestParams param = new RequestParams();
        param.put("group_id", groupId);
        sendRequest(getRequestUrl(UrlConstants.GROUP_GET),
                param,
                isQrocde ? Utils.getSafeString(R.string.get_data_loading) : "",
                new Object[]{isQrocde});
    }

    private void doRequestGetMember() {
        RequestParams param = new RequestParams();
        param.put("group_id", groupId);
        // Sent without extra args. onRequestFailure has no case for this URL, so a failed member
        // load leaves the grid as it was.
        sendRequest(getRequestUrl(UrlConstants.GROUP_GET_USER_LIST), param);
    }

    private void doRequestDelGroup() {
        RequestParams param = new RequestParams();
        param.put("group_id", groupId);
        // On success the host activity is given RESULT_OK and the screen goes back.
        sendRequest(getRequestUrl(UrlConstants.GROUP_DELGROUP), param, Utils.getSafeString(R.string.del_group_loading), new Object[0]);
    }

    /**
     * Uploads the picked image as fileobj to the upload endpoint; doRequestUpdate then saves the
     * URL the server returns.
     */
    private void doRequestUploadPic(String path) throws Exception {
        RequestParams param = new RequestParams();
        // RequestParams.put with a File throws FileNotFoundException when the file is missing, so
        // the method declares throws and onPhotoCallBack catches.
        param.put("fileobj", new File(path));
        sendRequest(getRequestUrl(UrlConstants.VIDEO_UPLOAD), param, getString(R.string.progress_upload_pic), new Object[0]);
    }

    private void doRequestUpdate(String url) {
        RequestParams param = new RequestParams();
        param.put("group_id", groupId);
        param.put("pic", url);
        // The URL travels in args so that the success branch can show the new cover without
        // another detail request.
        sendRequest(getRequestUrl(UrlConstants.GROUP_UPDATE),
                param,
                getString(R.string.progress_upload_pic),
                new Object[]{url});
    }

    @Override
    public void onRequestSuccess(String url, String responseString, Object... args) {
        super.onRequestSuccess(url, responseString, args);
        if (getRequestUrl(UrlConstants.GROUP_GET).equals(url)) {
            GroupDetailData response = JsonUtils.toBean(responseString, GroupDetailData.class);
            // A response that doesn't parse or has no obj leaves the screen unchanged.
            if (null != response && null != response.obj) {
                initData(response.obj);
            }
        } else if (getRequestUrl(UrlConstants.GROUP_GET_USER_LIST).equals(url)) {
            MemberList response = JsonUtils.toBean(responseString, MemberList.class);
            // A missing or empty list is skipped, leaving the grid as it was built before.
            if (null != response && null != response.list && response.list.size() > 0) {
                initDataMember(response.list);
            }
        } else if (getRequestUrl(UrlConstants.GROUP_DELGROUP).equals(url)) {
            ToastUtils.show(mContext, Utils.getSafeString(R.string.del_group_success));
            // The cast requires the fragment to sit in GroupDetailCreateActivity; RESULT_OK is
            // what the activity that opened it receives.
            GroupDetailCreateActivity activity = (GroupDetailCreateActivity) mContext;
            activity.setResult(Activity.RESULT_OK);
            onBackPressed();
        } else if (getRequestUrl(UrlConstants.VIDEO_UPLOAD).equals(url)) {
            UploadInfo response = JsonUtils.toBean(responseString, UploadInfo.class);
            String fileUrl = null;
            // Only the first uploaded entry's URL is used. A missing list or an empty URL gives
            // the failure toast instead of a save.
            if (null != response && null != response.list && response.list.size() > 0) {
                fileUrl = response.list.get(0).url;
            }
            if (TextUtils.isEmpty(fileUrl)) {
                ToastUtils.show(mContext, Utils.getSafeString(R.string.fail_upload_pic));
            } else {
                doRequestUpdate(fileUrl);
            }
        } else if (getRequestUrl(UrlConstants.GROUP_UPDATE).equals(url)) {
            ToastUtils.show(mContext, Utils.getSafeString(R.string.success_upload_pic));
            // args[0] is the URL that doRequestUpdate passed, so the cover changes without the
            // detail being reloaded.
            String url2 = args[0].toString();
            coverIv.setImageURI(Uri.parse(Utils.getImgUrl(url2)));
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String responseString, String errorMsg, Object... args) {
        super.onRequestFailure(url, statusCode, responseString, errorMsg, args);
        if (getRequestUrl(UrlConstants.GROUP_GET).equals(url)) {
            // args[0] is the flag from doRequestDetail; Boolean.valueOf on its string gives back
            // true or false.
            boolean isQrcode = Boolean.valueOf(args[0].toString());
            if (isQrcode) {
                ToastUtils.show(mContext, Utils.getRespError(statusCode, responseString, Utils.getSafeString(R.string.get_data_failed)));
            }
        } else if (getRequestUrl(UrlConstants.GROUP_DELGROUP).equals(url)) {
            ToastUtils.show(mContext, Utils.getSafeString(R.string.del_group_fail));
        } else if (getRequestUrl(UrlConstants.VIDEO_UPLOAD).equals(url)) {
            ToastUtils.show(mContext, Utils.getRespError(statusCode, responseString, Utils.getSafeString(R.string.fail_upload_pic)));
        } else if (getRequestUrl(UrlConstants.GROUP_UPDATE).equals(url)) {
            ToastUtils.show(mContext, Utils.getRespError(statusCode, responseString, Utils.getSafeString(R.string.fail_upload_pic)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor changes nothing, so nothing is reloaded.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (REQUESTCODE_SETTING == requestCode) {
            doRequestDetail(false);
        } else if (REQUESTCODE_MEMBER == requestCode) {
            doRequestGetMember();
        }
    }

    @Override
    protected void onPhotoCallBack(int requestCode, String imgPath) {
        super.onPhotoCallBack(requestCode, imgPath);

        // The picked image is uploaded right away. Any exception while building the upload gives
        // the same toast as a failed upload.
        try {
            LogUtils.i("imgPath===>" + imgPath);
            doRequestUploadPic(imgPath);
        } catch (Exception e) {
            ToastUtils.show(mContext, Utils.getSafeString(R.string.fail_upload_pic));
        }
    }
}
