/*
 * Edits and publishes a notice made of text plus a grid of images. start passes in the existing
 * text and image list, and initView copies them into list, which backs the MultiImageAdapter.
 * Tapping the add cell opens a camera/album sheet, and the base class then hands the chosen file
 * to onPhotoCallBack. addData appends that file and uploads it at once, and a successful upload
 * stores the server URL on the same entry. Pushing gathers the non-empty URLs into data and posts
 * them with the text; a result of 200 returns both to the caller.
 */
package com.mivara.dancelog.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseTakePhotoActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.model.MultiImageInfo;
import com.mivara.dancelog.model.UploadImageInfo;
import com.mivara.dancelog.ui.adapter.MultiImageAdapter;
import com.mivara.dancelog.ui.views.ListBottomDialog;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 编辑通知
 */
public class EditNotifyActivity extends BaseTakePhotoActivity implements View.OnClickListener {
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private MultiImageAdapter imageAdapter;
    private ListBottomDialog listBottomDialog;


    private int pWidth;

    private TextView uploadTv;
    private String picLocalPath;
    private ProgressBar uploadProgress;

    /**
     * Holds the text as it was when pushed, and this is what is returned on success, so edits made
     * while the request runs are not sent back.
     */
    private String returnText;

    /**
     * Holds the entry for the image being added. It is created when the add cell is tapped, gets
     * the local path in addData and gets the server URL when the upload succeeds. Each tap on the
     * add cell replaces it with a new one.
     */
    private MultiImageInfo multiImageInfoAdd;

    private String image;
    /**
     * Holds the grid's images in display order. It is filled from the start intent and from each
     * picked photo, and emptied in onDestroy.
     */
    private LinkedList<MultiImageInfo> list = new LinkedList<>();
    /**
     * Holds the non-empty uploaded URLs gathered by doRequestPushHw; they are sent as the images
     * parameter and returned to the caller as "datas".
     */
    List<String> data = new ArrayList<>();
    RecyclerView rv;
    String text,url;
    EditText editText;

    /**
     * Request code 22 lets the caller match the result; the text and the image list travel as
     * extras, the list as a Serializable.
     */
    public static void start(Activity activity, String text, ArrayList<MultiImageInfo> list) {
        Intent intent = new Intent(activity, EditNotifyActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("list", list);
        activity.startActivityForResult(intent, 22);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_notify);
        initView();
    }

    private void initView() {
        // The layout's own back and push buttons are used in place of the hidden toolbar.
        getToolbar().setVisibility(View.GONE);
        rv = (RecyclerView) findViewById(R.id.rv);
        editText = (EditText) findViewById(R.id.et_input);
        text = getIntent().getStringExtra("text");
        url = getIntent().getStringExtra("url");
        // The list extra may be absent; when present, its elements are copied one by one into the
        // LinkedList that backs the grid.
        if (getIntent().getSerializableExtra("list")!=null){
            ArrayList<MultiImageInfo> list1 = (ArrayList<MultiImageInfo>) getIntent().getSerializableExtra("list");
            if (list1!=null&&list1.size()>0){
                for (int i=0;i<list1.size();i++){
                    list.add(list1.get(i));
                }
            }
        }
        // Prefills the editor and moves the cursor to the end of the text.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selected state mirrors whether the box holds any text, so any state-based
                // styling on the view follows it.
                if (TextUtils.isEmpty(s.toString())) {
                    editText.setSelected(false);
                } else {
                    editText.setSelected(true);
                }
            }
        });
        findViewById(R.id.tv_push).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        pWidth = DeviceUtils.getResolution(this)[0];
        layoutManager = new VirtualLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        rv.setRecycledViewPool(recycledViewPool);
        // Keeps up to 10 spare views of view type 11.
        recycledViewPool.setMaxRecycledViews(11 , 10);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        // Three columns with 5dp gaps and 16dp side margins. Auto-expand is off, so a short last
        // row keeps its cells at one-third width instead of stretching them.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setHGap(DensityUtil.dp2px(5));
        gridLayoutHelper.setVGap(DensityUtil.dp2px(5));
        gridLayoutHelper.setMarginLeft(DensityUtil.dp2px(16));
        gridLayoutHelper.setMarginRight(DensityUtil.dp2px(16));
        imageAdapter = new MultiImageAdapter(this, gridLayoutHelper);
        imageAdapter.setOnMultiListener(new MultiImageAdapter.OnMultiListener() {
            @Override
            public void onMulti(View v, MultiImageInfo multiImageInfo, boolean isAdd) {
                // isAdd marks the add cell. Tapping it opens the source picker and starts a fresh
                // entry for the photo that is coming.
                if (isAdd) {
                    showDialog();
                    if (multiImageInfoAdd != null) {
                        multiImageInfoAdd = null;
                    }
                    multiImageInfoAdd = new MultiImageInfo();
                } else {
                    // Any other cell removes the tapped image, and the adapter count is set to
                    // list size plus one for the add cell; for example, 3 images left gives a
                    // count of 4.
                    if (list != null && list.size() > 0) {
                        try{
                            if (list.contains(multiImageInfo)) {
                                list.remove(multiImageInfo);
                                imageAdapter.setCount(list.size()+1);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        delegateAdapter.addAdapter(imageAdapter);
        rv.setAdapter(delegateAdapter);
        // The initial images are set after the adapter is attached to the RecyclerView.
        imageAdapter.setList(list);
    }

    public void showDialog() {
        listBottomDialog = new ListBottomDialog(this, R.style.mydialog);
        listBottomDialog.createDialog();
        List<MenuInfo> datas = new ArrayList<>();
        datas.add(new MenuInfo("0", getString(R.string.take_photo)));
        datas.add(new MenuInfo("1", getString(R.string.album)));
        listBottomDialog.setData(datas);
        listBottomDialog.setOnDialogClickListener(new ListBottomDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo data) {
                // Menu id "0" is the take-photo entry and calls requestLivePermissions; any other
                // id calls requestAlbumPermissions.
                if (data.id.equals("0")) {
                    requestLivePermissions();
                } else {
                    requestAlbumPermissions();
                }
            }
        });
        listBottomDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clear();
    }

    @Override
    protected void onPhotoCallBack(int requestCode, String localIconPath) {
        super.onPhotoCallBack(requestCode, localIconPath);
        picLocalPath = localIconPath;
        addData();
    }

    @Override
    protected boolean getNeedCrop() {
        return false;
    }

    public void addData() {
        // The entry shows its local image at once and gets its URL later, when the upload below
        // succeeds.
        multiImageInfoAdd.setLocalImage(picLocalPath);
        list.add(multiImageInfoAdd);
        imageAdapter.setList(list);
        doRequestUploadThumb(picLocalPath);
    }

    public void clear() {
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }

    @Override
    public void onRequestSuccess(String requestUrl, String response, Object... obj) {
        super.onRequestSuccess(requestUrl, response, obj);
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(requestUrl)) {
            UploadImageInfo uploadImageInfo = JsonUtils.toBean(response, UploadImageInfo.class);
            // The upload dialog is closed before the result is checked, so it goes away on both
            // outcomes.
            dismissProgressDialog();
            if (uploadImageInfo != null && uploadImageInfo.getData() != null && uploadImageInfo.getData().getImage() != null) {
                // The URL is written to whatever entry multiImageInfoAdd points to at that moment,
                // which is the entry from the latest add tap.
                image = uploadImageInfo.getData().getImage().getUrl();
                multiImageInfoAdd.setUrl(image);
                imageAdapter.notifyDataSetChanged();
            } else {
                // A response with no image URL brings up a dialog that retries with picLocalPath.
                // Cancelling leaves the entry in the grid without a URL, so doRequestPushHw leaves
                // it out.
                DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind), getString(R.string.upload_photo_fail), getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 再次上传
                        doRequestUploadThumb(picLocalPath);
                    }
                }, getString(R.string.cancel), null);
            }
        } else if (getRequestUrl(UrlConstants.UPLOAD_SCHOOL_NOTICE).equals(requestUrl)) {
            BaseResult baseResult = JsonUtils.toBean(response, BaseResult.class);
            // A body result of 200 means the notice was published; the caller then gets returnText
            // and data as extras, with RESULT_OK.
            if (baseResult.getResult() == 200) {
                ToastUtils.show(this, getString(R.string.success_release));
                Intent intent = new Intent();
                intent.putExtra("text", returnText);
                intent.putExtra("datas", (Serializable) data);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.show(this, baseResult.getMsg());
            }
        }
    }


    @Override
    public void onRequestFailure(String requestUrl, int statusCode, String errorMsgDialog, String errorMsgToast, Object... errorObj) {
        super.onRequestFailure(requestUrl, statusCode, errorMsgDialog, errorMsgToast, errorObj);
        // Each failure shows a toast built by Utils.getRespError from the status and the dialog
        // text, with a fallback string chosen by URL.
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(requestUrl)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, errorMsgDialog, getString(R.string.upload_photo_fail)));
        }
        if (getRequestUrl(UrlConstants.UPLOAD_SCHOOL_NOTICE).equals(requestUrl)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, errorMsgDialog, getString(R.string.failed_release)));
        }
    }

    @Override
    public void onRequestProgress(String requestUrl, long bytesWritten, long totalSize, Object... obj) {
        super.onRequestProgress(requestUrl, bytesWritten, totalSize, obj);
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(requestUrl)) {
            // Worked example: 512000 of 2048000 bytes gives 25. Once bytesWritten reaches
            // totalSize the value is 100, which also covers a zero totalSize without dividing by
            // it.
            int progress = 0;
            if (bytesWritten >= totalSize) {
                progress = 100;
            } else {
                progress = (int) (((double) bytesWritten / totalSize) * 100);
            }
            uploadTv.setText(getString(R.string.upload_photo_loading) + "（" + progress + "%）");
            // The bar's position and max are the raw byte counts, not the percentage.
            uploadProgress.setProgress((int) bytesWritten);
            uploadProgress.setMax((int) totalSize);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.tv_push) {
            doRequestPushHw();
        }
    }

    /**
     * 调用上传图片接口
     */
    private void doRequestUploadThumb(String fileStr) {
        // A missing file stops the method here with a prompt toast, before any request is sent or
        // dialog shown.
        File file = new File(fileStr);
        if (!file.exists()) {
            ToastUtils.show(this, getString(R.string.upload_photo_select));
            return;
        }
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("image", file);
            sendRequest(getRequestUrl(UrlConstants.UPLOAD_IMAGE), requestParams, "");
            // The dialog sets uploadTv and uploadProgress, which onRequestProgress then updates.
            progressDialog = showUploadProgressDialog(getString(R.string.upload_photo_loading));
        } catch (Exception e) {
            ToastUtils.show(this, Utils.getSafeString(R.string.upload_photo_fail));
        }
    }

    private ProgressDialog showUploadProgressDialog(String msg) {
        // A dialog still showing from an earlier upload is closed before it is replaced.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        // The back key can cancel the dialog, but touches outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        if (!isFinishing()) {
            progressDialog.show();
        }

        // This is called after show(), because showing a ProgressDialog runs its own onCreate,
        // which installs the default layout. A layout set before show() would be overwritten.
        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        uploadTv = (TextView) progressDialog.findViewById(R.id.tv);
        uploadTv.setText(msg + "（0%）");
        uploadProgress = (ProgressBar) progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }

    private void doRequestPushHw() {
        // Text is required and images are optional.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            ToastUtils.show(this, getString(R.string.text_notify_input));
            return;
        }
        // 重新收集，避免再次发布时重复
        data.clear();
        // Only entries with an uploaded URL are sent, which leaves out images that are still
        // uploading or that failed to upload. For example, three images with one failed upload
        // send two URLs.
        if(list!=null){
            for (int i=0;i<list.size();i++){
                if (!TextUtils.isEmpty(list.get(i).getUrl())){
                    data.add(list.get(i).getUrl());
                }
            }
        }
        returnText = editText.getText().toString();
        RequestParams requestParams = new RequestParams();
        requestParams.put("content", editText.getText().toString());
        requestParams.put("images", data);
        sendRequest(getRequestUrl(UrlConstants.UPLOAD_SCHOOL_NOTICE), requestParams);
    }
}
