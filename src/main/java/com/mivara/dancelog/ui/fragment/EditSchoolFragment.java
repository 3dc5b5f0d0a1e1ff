/*
 * An edit screen that uploads one chosen photo when submitted. It works the same way as
 * EditKolFragment, except that EditLayout is given TYPE_SCH. A picture picked through the base
 * photo dialog sets picLocalPath and shows a preview in VerifyLayout, and deleting it clears the
 * path. Submitting sends the file to the upload URL. A success stores the first returned URL in
 * picUrl, and a failure shows a toast.
 */
package com.mivara.dancelog.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseTakePhotoFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.UploadInfo;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.KeyboardUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.EditLayout;
import com.mivara.dancelog.views.VerifyLayout;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class EditSchoolFragment extends BaseTakePhotoFragment implements View.OnClickListener {

    private EditLayout editLayout;
    private VerifyLayout verifyLayout;
    private TextView tvVerify;
    private CheckBox checkBox;

    /**
     * 拍照或选择照片的路径
     */
    private String picLocalPath;
    /**
     * 上传成功返回的图片地址
     */
    private String picUrl;

    public static EditSchoolFragment newInstance() {
        EditSchoolFragment fragment = new EditSchoolFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_edit is shared with the KOL screen and inflated here with no parent.
        return inflater.inflate(R.layout.fragment_edit, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view field is null until findView runs.
        findView(view);
    }

    private void findView(View view) {
        setTitle(getString(R.string.text_edit));

        editLayout = (EditLayout) view.findViewById(R.id.edit_layout);
        // TYPE_SCH is what sets this screen apart from EditKolFragment.
        editLayout.initTitle(EditLayout.TYPE_SCH);

        verifyLayout = (VerifyLayout) view.findViewById(R.id.verify_layout);
        verifyLayout.setOnClick(new VerifyLayout.OnClick() {
            @Override
            public void onClick(View v) {
                // The keyboard is dismissed before the picker dialog is shown.
                KeyboardUtils.hideKeyboard(editLayout);
                showPicDialog();
            }

            @Override
            public void onDelete(View v) {
                // Removing the preview empties the path, so a later submit sends nothing.
                picLocalPath = null;
            }
        });

        tvVerify = (TextView) view.findViewById(R.id.tv_verify);
        tvVerify.setOnClickListener(this);

        checkBox = (CheckBox) view.findViewById(R.id.cb_agreement);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verify:
                // A null value from EditLayout stops the submit before the photo is checked.
                if (editLayout.getValue() == null) break;
                doSubmit();
                break;
        }
    }

    @Override
    protected void onPhotoCallBack(int takeType, String filePath) {
        super.onPhotoCallBack(takeType, filePath);
        // This path is what doSubmit uploads; picking again overwrites it.
        picLocalPath = filePath;
        verifyLayout.setImageUri(Uri.parse("file:///" + filePath));
        verifyLayout.setVisible(false);
    }


    @Override
    protected boolean getNeedCrop() {
        // The base class receives false for its crop query.
        return false;
    }

    @Override
    public void onRequestSuccess(final String url, final String response, final Object... args) {
        // The base handling runs first for every reply.
        super.onRequestSuccess(url, response, args);

        // Replies to other URLs get only the base handling.
        if (getRequestUrl(UrlConstants.VIDEO_UPLOAD).equals(url)) {
            //图片上传成功
            UploadInfo data = JsonUtils.toBean(response, UploadInfo.class);
            // If parsing fails or the list is empty, any earlier picUrl stays.
            if (data != null && data.list != null) {
                if (data.list.size() > 0) {
                    // Only the first returned entry is stored.
                    picUrl = data.list.get(0).url;
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private void doRequestUploadPic(File file) throws Exception {
        RequestParams params = new RequestParams();
        // The upload uses the form field "fileobj", and progress_upload_pic is passed as the
        // progress text.
        params.put("fileobj", file);
        sendRequest(getRequestUrl(UrlConstants.VIDEO_UPLOAD), params,
                getString(R.string.progress_upload_pic));
    }

    private void doSubmit() {
        // An empty path ends the submit silently.
        if (TextUtils.isEmpty(picLocalPath)) {
            return;
        }
        try {
            File file = new File(picLocalPath);
            // The upload is sent only for an existing file with at least one byte.
            if (file.exists() && file.length() > 0) {
                doRequestUploadPic(file);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestFailure(final String url, final int errorNo, final String response, final String error, final Object... args) {
        super.onRequestFailure(url, errorNo, response, error, args);

        // A failed upload shows a toast built by getRespError, with fail_upload_pic passed as its
        // third argument.
        if (getRequestUrl(UrlConstants.VIDEO_UPLOAD).equals(url)) {
            //图片上传失败
            ToastUtils.show(getActivity(), Utils.getRespError(errorNo, response, getString(R.string.fail_upload_pic)));
        }
    }
}
