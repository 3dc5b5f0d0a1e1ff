/*
 * Collects a group name, an introduction and an optional cover picture, then asks the server to
 * create the group. A picture picked through showPicDialog arrives in onPhotoCallBack, which
 * previews it and keeps its path in the image view's tag. On submit, a picture that has not yet
 * been uploaded is sent to VIDEO_UPLOAD first; onRequestSuccess takes the first returned URL and
 * then sends the create request to GROUP_UPDATE. Without a picture, the create request is sent
 * directly. Responses are told apart by comparing the request URL, and a successful create opens
 * MainActivity and closes this screen.
 */
package com.mivara.dancelog.ui.group;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseTakePhotoActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.UploadInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class CreateGroupActivity extends BaseTakePhotoActivity implements View.OnClickListener {

    private EditText groupNameEt, groupDesEt;
    private SimpleDraweeView iv;
    /**
     * The local path of the last picture sent for upload, paired with the URL the server returned
     * for it, so a repeat submit can skip the upload.
     */
    private String picLocalPath;
    private String picUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_create_layout);

        findViews();
        initView();
    }

    private void findViews() {
        groupNameEt = (EditText) findViewById(R.id.et_group_name);
        groupDesEt = (EditText) findViewById(R.id.et_group_des);
        iv = (SimpleDraweeView) findViewById(R.id.iv);
        findViewById(R.id.layout_upload).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
    }

    private void initView() {
        setTitle(getString(R.string.create_group));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                EventUtil.onEvent("确认创建群");
                doSubmit();
                break;

            case R.id.layout_upload:
                showPicDialog();
                break;

            default:
                break;
        }
    }

    private void doSubmit() {
        String localPath;
        // The tag holds the path set by onPhotoCallBack; a null tag means no picture has been
        // picked.
        if (iv.getTag() == null) {
            localPath = "";
        } else {
            localPath = iv.getTag().toString();
        }
        if (TextUtils.isEmpty(localPath)) {
            doRequestCreate(null);
            return;
        }

        // An earlier URL is reused only if it came from this same path. For example, if /a.jpg
        // uploaded fine but the create was refused, submitting again sends the stored URL without
        // uploading again.
        if (!TextUtils.isEmpty(picLocalPath) && picLocalPath.equals(localPath) && !TextUtils.isEmpty(picUrl)) {
            //已经上传过图片，直接使用
            doRequestCreate(picUrl);
        } else {
            picLocalPath = localPath;
            // picUrl is cleared so an old URL is never paired with the new path.
            picUrl = null;
            try {
                File file = new File(localPath);
                // If the file is missing, is empty or cannot be checked, the group is created
                // without a picture.
                if (file.exists() && file.length() > 0) {
                    doRequestUploadPic(file);
                } else {
                    doRequestCreate(null);
                }
            } catch (Exception e) {
                doRequestCreate(null);
            }
        }
    }

    private void doRequestCreate(String url) {
        String name = groupNameEt.getText().toString().trim();
        String des = groupDesEt.getText().toString().trim();
        // Name and introduction are checked only here, after any upload has finished, so a picked
        // picture is uploaded even when a field is empty; its URL is then kept for the next
        // attempt.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, getString(R.string.please_input_group_name));
            return;
        }
        if (TextUtils.isEmpty(des)) {
            ToastUtils.show(this, getString(R.string.please_input_group_introduce));
            return;
        }
        RequestParams params = new RequestParams();
        // The pic field is sent only when an uploaded URL exists.
        if (!TextUtils.isEmpty(url)) {
            params.put("pic", url);
        }
        params.put("name", name);
        params.put("intro", des);
        sendRequest(getRequestUrl(UrlConstants.GROUP_UPDATE), params, getString(R.string.progress_create_group));
    }


    private void doRequestUploadPic(File file) throws Exception {
        RequestParams params = new RequestParams();
        params.put("fileobj", file);
        sendRequest(getRequestUrl(UrlConstants.VIDEO_UPLOAD), params, getString(R.string.progress_upload_pic));
    }

    @Override
    public void onRequestSuccess(String url, String info, Object... objects) {
        super.onRequestSuccess(url, info, objects);
        if (getRequestUrl(UrlConstants.GROUP_UPDATE).equals(url)) {
            ToastUtils.show(this, getString(R.string.success_create_group));
            // The argument 1 is passed to MainActivity, and finish() removes this form from the
            // back stack.
            startActivity(MainActivity.actionToView(this, 1));
            finish();
        } else if (getRequestUrl(UrlConstants.VIDEO_UPLOAD).equals(url)) {
            //图片上传成功
            UploadInfo uploadInfo = JsonUtils.toBean(info, UploadInfo.class);
            // If the reply has no list entries, picUrl stays null because doSubmit reset it, and
            // the group is created without a picture.
            if (uploadInfo != null && uploadInfo.list != null && uploadInfo.list.size() > 0) {
                picUrl = uploadInfo.list.get(0).url;
            }
            doRequestCreate(picUrl);
        }
    }

    @Override
    public void onRequestFailure(String url, int code, String info, String error, Object... objects) {
        super.onRequestFailure(url, code, info, error, objects);
        if (getRequestUrl(UrlConstants.GROUP_UPDATE).equals(url)) {
            String err = Utils.getRespError(code, info, getString(R.string.fail_create_group));
            ToastUtils.show(this, err);
        } else if (getRequestUrl(UrlConstants.VIDEO_UPLOAD).equals(url)) {
            String err = Utils.getRespError(code, info, getString(R.string.fail_upload_pic));
            ToastUtils.show(this, err);
        }
    }

    @Override
    protected void onPhotoCallBack(int type, String result) {
        super.onPhotoCallBack(type, result);
        iv.setImageURI(Uri.parse("file:///" + result));
        // The raw path is kept as the tag for doSubmit to read and compare with picLocalPath.
        iv.setTag(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns an intent that opens this screen, with no extras.
     */
    public static Intent actionToView(Context context) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        return intent;
    }
}
