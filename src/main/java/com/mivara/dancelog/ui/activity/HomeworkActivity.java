/*
 * Shows a paged list of homework items and lets the user post one reply, text or recorded audio,
 * to an item, then updates that item in place. Text replies go straight to the save-reply request.
 * Audio replies take three steps: first an upload-authorisation request, then an upload through
 * the Alibaba VOD SDK, then the save-reply request with the resulting URL. Every network result
 * comes back through onRequestSuccess or onRequestFailure, which branch on the request URL. The
 * steps share the activity's fields (taskParentId, posAsk, TYPE, text, mRecorder, authInfo,
 * videoUrl). So onAsk must run before the input callback, and the auth response must be stored
 * before the SDK reports the upload as started.
 */
package com.mivara.dancelog.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.event.UploadSuccessEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.CourseHwInfo;
import com.mivara.dancelog.model.UploadAuthInfo;
import com.mivara.dancelog.ui.adapter.HomeworkMainAdapter;
import com.mivara.dancelog.utils.AudioHold;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.audio.AudioTextInputView;
import com.mivara.dancelog.views.audio.MediaManager;
import com.mivara.dancelog.views.audio.Recorder;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 老师作业列表 --HomeworkActivity
 */
public class HomeworkActivity extends BaseRecyclerListActivity implements View.OnClickListener {

    /**
     * Adapter for the homework list; its item positions are what posAsk refers to.
     */
    HomeworkMainAdapter homeworkAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Request code that onActivityResult matches to reset paging.
     */
    public static final int requestCode = 222;


    public static void start(Context context) {
        Intent intent = new Intent(context, HomeworkActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        hideUI = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_homework);


        // The guard avoids registering twice; EventBus needs a registered subscriber for
        // onGetMessage to receive UploadSuccessEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();
        // The uploader must exist before any audio reply, since the auth success branch and the
        // SDK callbacks use it directly.
        initUploader();

        performRefresh();

    }


    /**
     * 初始化视频上传组件
     */
    private void initUploader() {
        // Built on the application context; the callback field is set by its initializer when the
        // object is built, so it is already non-null when init binds it here.
        uploader = new VODUploadClientImpl(App.getContext());
        uploader.setRecordUploadProgressEnabled(true);
        uploader.init(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the list each time the screen comes to the foreground, so on first launch this
        // runs alongside performRefresh from onCreate.
        doRequestHw();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void doRequestHw() {
        // Starts from the base class's paging parameters, so currentPage decides whether the list
        // is replaced or appended in initData.
        RequestParams params = getLoadMoreRequestParams();
        sendRequest(getRequestUrl(UrlConstants.GET_TEACHER_TASK), params);

    }

    /**
     * Sends the save-reply request for the item with taskParentId; the success branch then updates
     * that item using posAsk and TYPE.
     */
    public void doAskRequest(int taskParentId, String text, String audio, String audio_duration) {
        RequestParams params = getLoadMoreRequestParams();
        params.put("task_parent_id", taskParentId);
        // Text is added only when non-empty. The audio and audio_duration fields are always sent,
        // as empty strings for a text reply, so the server can tell the two kinds apart.
        if (!TextUtils.isEmpty(text)) {
            params.put("text",text);
        }
        params.put("audio", audio);
        params.put("audio_duration", audio_duration);
        sendRequest(getRequestUrl(UrlConstants.SAVE_INDEX_REPLY),params);

    }


    private void initView() {
        this.findViewById(R.id.ll_back).setOnClickListener(this);
        this.findViewById(R.id.tv_upload).setOnClickListener(this);
        audio_text_input = (AudioTextInputView) findViewById(R.id.audio_text_input);
        audio_text_input.addOnCallBack(new AudioTextInputView.OnCallBack() {
            @Override
            public void onCallback(String text, int TYPE, Recorder mRecorder) {
                // TYPE is stored so the save-reply success branch knows whether to build a text or
                // an audio comment.
                HomeworkActivity.this.TYPE = TYPE;
                if (TYPE == AudioTextInputView.TYPE_TEXT) {
                    HomeworkActivity.this.text = text;
                    // Text replies need no upload, so the reply request goes out at once with
                    // empty audio fields.
                    doAskRequest(taskParentId, HomeworkActivity.this.text, "", "");
                } else if (TYPE == AudioTextInputView.TYPE_AUDIO) {
                    // The recorder is kept because later steps read its file path and duration:
                    // the auth success branch, the SDK success callback and the reply success
                    // branch.
                    HomeworkActivity.this.mRecorder = mRecorder;
                    doRequestGetUploadAuth(mRecorder.getFilePath());
                }
            }
        });

        homeworkAdapter = new HomeworkMainAdapter(this, new HomeworkMainAdapter.OnAskClickLister() {
            @Override
            public void onAsk(CourseHwInfo.DataBean.ListBean listBean, int pos) {
                // The parent id and list position picked here are read by later replies, so the
                // input view is shown only after both are stored.
                taskParentId  = listBean.getParent_id();
                posAsk = pos;
                // The user name is captured now so the local comment built after a successful
                // reply shows the author without reloading.
                userName = App.getInstance().getUserName();
                audio_text_input.setVisibility(View.VISIBLE);
            }
        });
        setListAdapter(homeworkAdapter);

        homeworkAdapter.setOnAudioPlayListener(new HomeworkMainAdapter.OnAudioPlayListener() {
            @Override
            public void onAudioPlay(View view, String path) {
                // Resets the previous item's icon to its still image first, so only one row
                // animates at a time.
                if (mAnimView != null) {
                    mAnimView.setBackgroundResource(R.mipmap.img_sound_3);
                    mAnimView = null;
                }
                //播放动画
                mAnimView = view.findViewById(R.id.id_recorder_anim);
                if (mAnimView != null) {
                    mAnimView.setBackgroundResource(R.drawable.play_anim);
                    AnimationDrawable animation = (AnimationDrawable) mAnimView.getBackground();
                    animation.start();
                }
                // Requests audio focus before playback starts.
                AudioStartHold();
                MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Resets whichever view mAnimView points to when playback finishes, which
                        // is the most recently tapped row.
                        mAnimView.setBackgroundResource(R.mipmap.img_sound_3);
                    }
                });
            }
        });
    }

    private void AudioStartHold() {
        mAudioHold = new AudioHold();
        if (mAudioHold!=null){
            mAudioHold.requestAudioFocus(App.getContext());
        }
    }


    /**
     * 上传语言 获取阿里授权文件
     */
    private void doRequestGetUploadAuth(String path) {
        // A missing recording file stops the audio path here with a toast, so no auth request is
        // sent.
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.show(this, getString(R.string.get_video_failed));
            return;
        }
        RequestParams uploadAuthParams = new RequestParams();
        uploadAuthParams.put("title", "Audio");
        uploadAuthParams.put("filename", file.getName());
        // The third argument is the progress message shown while the auth request runs.
        sendRequest(getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH), uploadAuthParams, getString(R.string.progress_upload_audio));
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // Page 1 makes initData replace the list rather than append to it.
        currentPage = 1;
        if (null != homeworkAdapter) {
            // The old items are cleared at once, so stale rows are not shown while the reload is
            // in flight.
            homeworkAdapter.getData().clear();
            homeworkAdapter.notifyDataSetChanged();
        }
        doRequestHw();
    }


    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequestHw();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_upload:
                // Logs the tap as an analytics event before opening the homework editor.
                EventUtil.onEvent("学生点击上传作业");
                EditHomeworkActivity.start(this, true);
                break;
        }
    }

    @Override
    public void onRequestFailure(String url, int responseType, String responseMessage, String errorMessage, Object... extObj) {
        super.onRequestFailure(url, responseType, responseMessage, errorMessage, extObj);
        // Auth failure before the upload has started only needs the notice dialog.
        if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {
            showUploadFailDialog();
        } else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(url)) {
            // A failed token refresh happens mid-upload, so the queued file is cleared and the
            // progress dialog closed before the notice.
            uploader.clearFiles();
            dismissProgressDialog();
            showUploadFailDialog();
        } else if (getRequestUrl(UrlConstants.COURSE_TASK_REPLY).equals(url)) {
            // Prefers the server's message parsed from the error body and falls back to a generic
            // release-failed text.
            BaseResult baseResult = JsonUtils.toBean(errorMessage, BaseResult.class);
            if (baseResult != null && !TextUtils.isEmpty(baseResult.getMsg())) {
                ToastUtils.show(this, baseResult.getMsg());
            } else {
                ToastUtils.show(this, Utils.getRespError(responseType, responseMessage, getString(R.string.failed_release)));
            }
        } else if (getRequestUrl(UrlConstants.SAVE_INDEX_REPLY).equals(url)) {
            // Any failure of the save-reply request shows a fixed toast saying a student's
            // homework can be replied to only once.
            ToastUtils.show(this, "学生作业只能回复一次!");
        }
    }

    /**
     * 上传音频文件失败，弹出提示框
     */
    private void showUploadFailDialog() {
        DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind)
                , getString(R.string.failed_upload_audio)
                , getString(R.string.sure)
                , null
                , "", null
        );
    }

    private void initData(List<CourseHwInfo.DataBean.ListBean> homeworkList) {
        // Page 1 replaces the adapter contents; later pages append. For example, after a pull-down
        // refresh the first response replaces and the next load-more appends.
        if (currentPage != 1) {
            homeworkAdapter.addAll(homeworkList);
        } else {
            homeworkAdapter.replaceAll(homeworkList);
        }
    }

    /**
     * 进度监听
     * 全部都走
     *
     * @param url
     * @param bytesWritten
     * @param totalSize
     */
    @Override
    public void onRequestProgress(String url, long bytesWritten, long totalSize, Object... extObj) {
        super.onRequestProgress(url, bytesWritten, totalSize, extObj);
        if (getRequestUrl(UrlConstants.UPLOAD_FILE).equals(url)) {
            int progress;
            // Clamps to 100 when the written bytes reach the total. This also covers totalSize 0,
            // since 0 >= 0 avoids dividing by zero. For example, 512 of 2048 bytes gives 25.
            if (bytesWritten >= totalSize) {
                progress = 100;
            } else {
                progress = (int) ((double) bytesWritten / totalSize * 100.0);
            }
            uploadTv.setText(getString(R.string.progress_upload_audio) + "（" + progress + "%）");
            // The bar is scaled in raw bytes here, unlike the SDK dialog, which uses a 0–100
            // scale.
            uploadProgress.setProgress((int) bytesWritten);
            uploadProgress.setMax((int) totalSize);

        }
    }


    /**
     * 显示进度条弹出框
     *
     * @param message
     */
    private ProgressDialog showUploadProgressDialog(String message) {
        // Closes any dialog still showing, so only one progress dialog is ever held in
        // progressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // Showing is skipped while the activity is finishing.
        if (!isFinishing()) {
            progressDialog.show();
        }

        // The content view is set after show, and uploadTv and uploadProgress are looked up from
        // that layout.
        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        uploadTv = progressDialog.findViewById(R.id.tv);
        uploadTv.setText(message + "（0%）");
        uploadProgress = progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }

    /**
     * 阿里云视频更新进度提示框
     *
     * @param message
     */
    private void updateUploadDialogProgress(String message, long uploadedSize, long totalSize) {
        // Updates only while the dialog is visible and its views were found. Progress events that
        // arrive before onUploadStarted shows the dialog are therefore dropped.
        if (progressDialog != null && progressDialog.isShowing() && uploadTv != null && uploadProgress != null) {
            int progress;
            if (uploadedSize >= totalSize) {
                progress = 100;
            } else {
                // Percent of bytes uploaded; for example, 300 of 1200 gives 25, shown as "（25%）"
                // with the bar's max set to 100.
                progress = (int) ((double) uploadedSize / totalSize * 100.0);
            }
            uploadTv.setText(message + "（" + progress + "%）");
            uploadProgress.setProgress(progress);
            uploadProgress.setMax(100);
        }
    }


    @Override
    public void onRequestSuccess(String url, String responseMessage, Object... extObj) {
        super.onRequestSuccess(url, responseMessage, extObj);
        if (getRequestUrl(UrlConstants.GET_TEACHER_TASK).equals(url)) {
            //获取作业列表
            refreshLayout.refreshComplete();
            CourseHwInfo courseHwInfo = JsonUtils.toBean(responseMessage, CourseHwInfo.class);

            if (courseHwInfo != null && courseHwInfo.getData() != null) {
                // total keeps its previous value when the response has no data object.
                total = courseHwInfo.getData().total_count;

                // A non-empty page fills the list, reports success to the base pager and hides the
                // empty layout, then returns early.
                if (courseHwInfo.getData().getList() != null && courseHwInfo.getData().getList().size() > 0) {
                    initData(courseHwInfo.getData().getList());
                    completeLoad(total, LIST_SUCCESS, "");
                    emptyLayout.setVisibility(View.GONE);
                    return;
                }
            }


            // Reached for a null response, a missing list or an empty list; the base pager is told
            // there is no more data.
            completeLoad(total, LIST_NO_DATA, "");
            if (null != emptyLayout) {
                emptyLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
            }
        } else if (getRequestUrl(UrlConstants.UPLOAD_FILE).equals(url)) {
            com.mivara.dancelog.model.UploadFileInfo info = JsonUtils.toBean(responseMessage,
                    com.mivara.dancelog.model.UploadFileInfo.class);
            dismissProgressDialog();
            // A non-empty file URL from the upload response triggers the reply, with the duration
            // rounded; for example, a recorder time of 3.6 is sent as "4".
            if (info != null && info.getData() != null && info.getData().getFile() != null) {
                String audio_url = info.getData().getFile().getUrl();
                if (!TextUtils.isEmpty(audio_url)) {
                    if (null != mRecorder) {
                        doAskRequest(taskParentId, "", audio_url, String.valueOf(Math.round(mRecorder.getTime())));
                    }
                }
            } else {
                DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind)
                        , getString(R.string.failed_upload_audio)
                        , getString(R.string.sure)
                        , null
                        , getString(R.string.cancel), null
                );
            }
        } else if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {
            //上传语言 获取上传的aili音频地址
            UploadAuthInfo authInfo = JsonUtils.toBean(responseMessage, UploadAuthInfo.class);
            // The SDK cannot upload without a non-empty upload auth, so an incomplete response
            // ends the audio path with the notice dialog.
            if (authInfo == null || authInfo.getData() == null || authInfo.getData().getResponse() == null ||
                    TextUtils.isEmpty(authInfo.getData().getResponse().getUploadAuth())) {
                showUploadFailDialog();
            } else {
                // Stored before the upload starts, because onUploadStarted reads the auth and
                // address from it and a token refresh reads its video id.
                this.authInfo = authInfo.getData().getResponse();
                if (!TextUtils.isEmpty(mRecorder.getFilePath())) {
                    doAliyunUploadAudio(mRecorder.getFilePath());
                }
            }
        } else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(url)) {
            // 中途更新授权
            UploadAuthInfo authInfo = JsonUtils.toBean(responseMessage, UploadAuthInfo.class);
            if (authInfo == null || authInfo.getData() == null || authInfo.getData().getResponse() == null ||
                    TextUtils.isEmpty(authInfo.getData().getResponse().getUploadAuth())) {
                uploader.clearFiles();
                dismissProgressDialog();
                showUploadFailDialog();
            } else {
                this.authInfo = authInfo.getData().getResponse();
                // The new token lets the SDK continue the paused upload instead of starting over.
                uploader.resumeWithAuth(this.authInfo.getUploadAuth());
            }
        } else if (getRequestUrl(UrlConstants.SAVE_INDEX_REPLY).equals(url)) {
            // A successful reply hides the input and clears it for the next item.
            audio_text_input.setVisibility(View.GONE);
            audio_text_input.setEmpty();
            CourseHwInfo.DataBean.ListBean.SubListBean model = new CourseHwInfo.DataBean.ListBean.SubListBean();
            model.setUsername(userName);
            // Audio comments use videoUrl, which only onUploadSucceed sets, along with the
            // recorder's rounded duration.
            if(TYPE == AudioTextInputView.TYPE_AUDIO) {
                CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean content = new CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean();
                CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean.AudioBean audio = new CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean.AudioBean();
                audio.setAudio_duration(String.valueOf(Math.round(mRecorder.getTime())));
                audio.setUrl(videoUrl);
                content.setAudio(audio);
                model.setContent(content);
            }

            if(TYPE == AudioTextInputView.TYPE_TEXT) {
                CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean content = new CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean();
                content.setText(text);
                model.setContent(content);
            }
            //回复后 把can_reply设置为0
            if (null != homeworkAdapter.getData() && homeworkAdapter.getData().size() > posAsk
                    && null != homeworkAdapter.getData().get(posAsk)) {

                // can_reply set to 0 marks the item as answered.
                homeworkAdapter.getData().get(posAsk).setCan_reply(0);


                // The comment is added locally and only that row is redrawn, so no list reload is
                // needed.
                homeworkAdapter.addComment(model, posAsk);
                homeworkAdapter.notifyItemChanged(posAsk);
            }
        }
    }

    /**
     * SDK上传音频
     *
     * @param videoPath
     */
    private void doAliyunUploadAudio(String videoPath) {
        // The file is queued with a title and description of "Audio" and the upload starts. Any
        // exception is only printed, so in that case no dialog appears.
        try {
            VodInfo aliyunVodInfo = new VodInfo();
            aliyunVodInfo.setTitle("Audio");
            aliyunVodInfo.setDesc("Audio");
            uploader.addFile(videoPath, aliyunVodInfo);
            uploader.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新服务器上传授权
     */
    private void doRequestRefreshUploadAuth() {
        RequestParams params = new RequestParams();
        // Uses the video id from the stored auth response, so this needs authInfo set by the auth
        // success branch.
        params.put("video_id", authInfo.getVideoId());
        sendRequest(getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH), params);
    }


    /**
     * 阿里SDK上传语音监听事件
     */
    VODUploadCallback callback = new VODUploadCallback() {
        @Override
        public void onUploadSucceed(final UploadFileInfo info) {
            Log.e("234", "info==>onsucceed ------------------" + info.getFilePath());
            Log.e("234", "info==>onsucceed ------------- file path:" + info.getFilePath() + ", endpoint: "
                    + info.getEndpoint() + ", bucket:" + info.getBucket() + ", object:" + info.getObject() + ", status:"
                    + info.getStatus());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The public audio URL is the base prefix plus the SDK's object key. It is
                    // kept in videoUrl so the reply success branch can build the local comment.
                    videoUrl = BASE_VIDEO_URL + info.getObject();
                    if (null != mRecorder) {
                        doAskRequest(taskParentId, "", videoUrl, String.valueOf(Math.round(mRecorder.getTime())));
                    }

                }
            });

        }

        @Override
        public void onUploadFailed(UploadFileInfo info, String code, String message) {
            LogUtils.e("info==>onfailed ------------------ " + info.getFilePath() + " " + code + " "
                    + message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    // The upload failure ends the audio path; the user has to record and send
                    // again.
                    DialogUtils.dialogBuilder(HomeworkActivity.this, getString(R.string.dialog_title_remind)
                            , getString(R.string.failed_upload_audio)
                            , getString(R.string.sure)
                            , null
                            , getString(R.string.cancel)
                            , null
                    );
                }
            });
        }

        @Override
        public void onUploadProgress(final UploadFileInfo info, final long uploadedSize, final long totalSize) {
            LogUtils.i("info==>onProgress ------------------ " + info.getFilePath() + " " + uploadedSize + " "
                    + totalSize);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Forwards byte counts to the dialog, which turns them into a percent.
                    updateUploadDialogProgress(getString(R.string.progress_upload_audio), uploadedSize, totalSize);
                }
            });
        }

        @Override
        public void onUploadTokenExpired() {
            LogUtils.e("info==>onExpired ------------- ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Asks the server for a fresh token; the refresh success branch resumes the
                    // upload.
                    doRequestRefreshUploadAuth();
                }
            });
        }

        @Override
        public void onUploadStarted(final UploadFileInfo uploadFileInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the progress dialog, then passes the stored auth and upload address to
                    // the SDK for this file.
                    progressDialog = showUploadProgressDialog(getString(R.string.progress_upload_audio));
                    uploader.setUploadAuthAndAddress(uploadFileInfo, authInfo.getUploadAuth(), authInfo.getUploadAddress());
                }
            });
        }
    };


    /**
     * Kind of the last reply sent, set from AudioTextInputView constants in the input callback.
     */
    int TYPE;
    AudioTextInputView audio_text_input;
    /**
     * Parent id of the item being answered; stays -1 until onAsk runs.
     */
    private int taskParentId = -1;

    /**
     * Views inside the current progress dialog, refreshed every time showUploadProgressDialog
     * runs.
     */
    private TextView uploadTv;
    private ProgressBar uploadProgress;
    private VODUploadClient uploader;
    /**
     * Auth response kept across the upload for the start, refresh and resume steps.
     */
    private UploadAuthInfo.DataBean.Response authInfo;


    /**
     * Row view currently showing the playback animation, or null.
     */
    private View mAnimView;
    private String videoUrl;
    /**
     * Prefix joined with the SDK's object key in onUploadSucceed.
     */
    private String BASE_VIDEO_URL = "http://media-files.example/";


    Recorder mRecorder;
    /**
     * Adapter position of the item being answered; -1 until onAsk runs.
     */
    private int posAsk = -1;
    AudioHold mAudioHold;
    String text;
    /**
     * Author name for the locally built comment, captured in onAsk.
     */
    private String userName = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only resets paging to page 1; the reload itself comes from onResume when this screen
            // returns.
            case HomeworkActivity.requestCode:
                currentPage = 1;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(UploadSuccessEvent event) {
        // Runs on the main thread when an UploadSuccessEvent is posted, and reloads the homework
        // list.
        doRequestHw();
    }

}
