/*
 * Shows a teacher's paged list of homework submissions and lets the teacher score them, play audio
 * replies and post text or voice comments. The "data" argument picks the filter: "read" or
 * "not_read" adds a score_option, any empty value loads all, and any other value loads nothing. A
 * text comment goes straight to the reply endpoint. A voice comment first fetches an upload
 * credential, then uploads the recording through the VOD client, and only then posts the reply
 * with the resulting media URL. Every server answer comes back through onRequestSuccess or
 * onRequestFailure, which branch on the request URL, so fields such as posAsk, parentId,
 * mRecorder, authInfo and TYPE carry state between steps.
 */
package com.mivara.dancelog.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mivara.dancelog.base.BaseRecyclerListFragment;
import com.mivara.dancelog.event.RecorderUtils;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.CourseHwInfo;
import com.mivara.dancelog.model.UploadAuthInfo;
import com.mivara.dancelog.ui.adapter.HomeworkWatchAdapter;
import com.mivara.dancelog.utils.AudioHold;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.views.audio.AudioTextInputView;
import com.mivara.dancelog.views.audio.MediaManager;
import com.mivara.dancelog.views.audio.Recorder;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WatchFragment extends BaseRecyclerListFragment {
    /**
     * Filter values compared with the "data" argument in doRequest; they equal the literal
     * score_option values sent to the server.
     */
    public static final String READ = "read";
    public static final String NOT_READ = "not_read";

    private View view;
    /**
     * Filter taken from the "data" argument; it is read again each time the fragment becomes
     * visible.
     */
    String args;
    HomeworkWatchAdapter watchAllAdapter;
    /**
     * Kind of the last comment event; the reply-success handler uses it to decide whether the
     * local comment it builds holds text or audio.
     */
    int TYPE;
    String text;
    Recorder mRecorder;
    private ProgressBar uploadProgress;
    private TextView uploadTv;
    private VODUploadClient uploader;
    /**
     * Prefix joined with the uploaded object key to form the audio URL that is posted with a voice
     * reply.
     */
    private String BASE_VIDEO_URL = "http://media.example/";
    /**
     * Set from the auth or refresh response; onUploadStarted and doRequestRefreshUploadAuth read
     * it, so it must be set before an upload begins.
     */
    private UploadAuthInfo.DataBean.Response authInfo;
    AudioHold mAudioHold;
    private String videoUrl;
    int mPos;
    /**
     * View whose playback animation is running, so the next play can reset it to the static sound
     * icon.
     */
    private View mAnimView;
    AudioTextInputView audio_text_input;
    /**
     * Adapter position of the item being replied to; stays -1 until onAsk runs, and the
     * reply-success handler inserts the new comment here.
     */
    private int posAsk = -1;
    /**
     * Sent as task_parent_id with each reply; -1 until a reply button has been tapped.
     */
    public int parentId = -1;
    /**
     * Captured when a reply starts and shown as the author of the locally added comment.
     */
    private String userName = "";

    /**
     * 实例化
     */
    public static WatchFragment newInstance(String data) {
        // Stores the filter in the arguments Bundle so it survives fragment recreation;
        // onViewCreated and setUserVisibleHint read it back under the same "data" key.
        WatchFragment fragment = new WatchFragment();

        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus registration happens here and is undone in onDestroy; the isRegistered check
        // avoids the exception EventBus throws when the same subscriber registers twice.
        view = inflater.inflate(R.layout.recycler_layout, null);
        //注册eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//订阅事件
        }
        return view;
    }

    /**
     * Sticky delivery means an event posted before this fragment registered is still delivered
     * once it does, on the main thread. A text event posts the reply at once. An audio event keeps
     * the recorder and starts the credential request that leads to the upload. Any other type only
     * updates TYPE.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRecorderUtils(RecorderUtils recorderUtils) {
        if (recorderUtils != null) {
            int type = recorderUtils.type;
            String s = recorderUtils.s;
            Recorder recorder = recorderUtils.recorder;
            TYPE = type;

            if (type == AudioTextInputView.TYPE_TEXT) {
                text = s;
                doAskRequest(text, "", "");
            } else if (type == AudioTextInputView.TYPE_AUDIO) {
                // Kept because the upload-success callback and the reply-success handler later
                // read this recorder's file path and time.
                mRecorder = recorder;
                Math.round(mRecorder.getTime());
                //获取录音文件的上传凭证
                doRequestGetUploadAuth(mRecorder.getFilePath());
            }

        }
    }

    //销毁
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//释放事件
        }
        // Drops any queued or running upload files so the client stops working for a destroyed
        // fragment.
        if (uploader != null) {
            uploader.clearFiles();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initUploader();
        // The filter is stored after the views and the uploader are set up.
        args = getArguments().getString("data");//获取所有
    }
    private void initUploader() {
        // The callback field is initialised with the instance, so it is already set when init runs
        // here.
        uploader = new VODUploadClientImpl(App.getContext());
        //记录上传进度
        uploader.setRecordUploadProgressEnabled(true);
        uploader.init(callback);
    }

    /**
     * Dismisses any dialog still showing, then builds a new one on the inherited progressDialog
     * field. The show call is skipped while the activity is finishing, but the content view and
     * its text and bar are still set up. The title starts at 0%.
     */
    private ProgressDialog showUploadProgressDialog(String dialogTitle) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // 将自定义Dialog显示
        progressDialog = new ProgressDialog(getActivity(), R.style.DialogTheme);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        if (!getActivity().isFinishing()) {
            progressDialog.show();
        }
        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        uploadTv = (TextView) progressDialog.findViewById(R.id.tv);
        uploadTv.setText(dialogTitle + "（0%）");
        uploadProgress = (ProgressBar) progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }

    private void showUploadFailDialog() {
        DialogUtils.dialogBuilder(getActivity(), getString(R.string.dialog_title_remind),
                getString(R.string.failed_upload_audio),
                getString(R.string.sure), null, "", null);
    }

    /**
     * Does nothing unless the dialog is showing and its views exist. Percent example: 512 of 2048
     * bytes gives 25. Any progress at or past max gives 100, which also covers max of 0 with
     * progress 0 and avoids a division by zero.
     */
    private void updateUploadDialogProgress(String dialogTitle, long progress, long max) {
        if (progressDialog == null || !progressDialog.isShowing() || uploadTv == null || uploadProgress == null) {
            return;
        }
        int p = progress >= max ? 100 : (int) ((double) progress / (double) max * 100);
        uploadTv.setText(dialogTitle + "（" + p + "%）");
        uploadProgress.setProgress(p);
        uploadProgress.setMax(100);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            args = getArguments().getString("data");//获取所有
            doRequest();
        }
    }

    /**
     * An empty filter loads all tasks; a non-empty value other than READ or NOT_READ sends no
     * request.
     */
    private void doRequest() {
        if (!TextUtils.isEmpty(args)) {
            if (args.equals(READ)) {
                doRequestRead();
            } else if (args.equals(NOT_READ)) {
                doRequestNotRead();
            }
        } else {
            doRequestALL();
        }
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // Resetting to page 1 makes initData replace the list instead of appending. Clearing first
        // keeps stale rows from showing while the reload runs.
        currentPage = 1;
        if(watchAllAdapter!=null) {
            watchAllAdapter.getList().clear();
            watchAllAdapter.notifyDataSetChanged();
        }
        doRequest();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequest();
    }

    /**
     * The comment input lives in the host activity's layout, so this lookup needs that activity to
     * contain audio_text_input.
     */
    public void initView() {
        //评论输入区域
        audio_text_input = (AudioTextInputView) getActivity().findViewById(R.id.audio_text_input);
        watchAllAdapter = new HomeworkWatchAdapter(getActivity(), new HomeworkWatchAdapter.OnAskClickLister() {

            @Override
            public void onAsk(CourseHwInfo.DataBean.ListBean listBean, int pos) {
                // Stores the target position and parent id that doAskRequest and the reply-success
                // handler use later.
                posAsk = pos;
                parentId = listBean.getParent_id();
                userName = App.getInstance().getUserName();

                //显示评论输入区域
                audio_text_input.setVisibility(View.VISIBLE);
            }
        });

        //语音播放器具体逻辑
        watchAllAdapter.setOnAudioPlayListener(new HomeworkWatchAdapter.OnAudioPlayListener() {
            @Override

            public void onAudioPlay(View view, String audioPath) {
                // Restores the previous item's static icon before another item starts playing.
                if (mAnimView != null) {
                    mAnimView.setBackgroundResource(R.mipmap.img_sound_3);
                    mAnimView = null;
                }
                //播放动画
                mAnimView = view.findViewById(R.id.id_recorder_anim);
                if (mAnimView != null) {
                    mAnimView.setBackgroundResource(R.drawable.play_anim);
                    // The cast requires play_anim to be an AnimationDrawable background.
                    AnimationDrawable drawable = (AnimationDrawable) mAnimView.getBackground();
                    drawable.start();
                }
                AudioStartHold();
                MediaManager.playSound(audioPath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mAnimView.setBackgroundResource(R.mipmap.img_sound_3);
                    }
                });
            }
        });

        // Each score tap sends its score to the server right away; success reloads page 1.
        watchAllAdapter.addOnScore((pos, taskParentId, score) -> {
            mPos = pos;
            doRequestScore(taskParentId, score);
        });
        setListAdapter(watchAllAdapter);

        layout_list.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
    }

    /**
     * Creates a new AudioHold on each playback and requests audio focus before the sound starts.
     */
    private void AudioStartHold() {
        // 请求音频焦点
        mAudioHold = new AudioHold();
        if (mAudioHold != null) {
            mAudioHold.requestAudioFocus(App.getContext());
        }
    }

    /**
     * 获取音频的上传凭证
     */
    private void doRequestGetUploadAuth(String path) {
        // Stops with a toast if the recording file is gone. Otherwise it asks for a credential,
        // using the file name and the title "Audio", and passes the upload-progress text with the
        // request.
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.show(getActivity(), getString(R.string.get_video_failed));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("title", "Audio");
        params.put("filename", file.getName());
        sendRequest(getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH), params, getString(R.string.progress_upload_audio));
    }

    /**
     * 文本评论 音频评论
     * 老师回复学生评论
     */
    public void doAskRequest(String txt, String url, String time) {
        // Serves both kinds of reply: text calls pass empty url and time, audio calls pass empty
        // text. The loading dialog shown here is dismissed on success of this request or on any
        // request failure.
        VCProgressDialog.show(getActivity(), "");

        //通用的请求参数
        RequestParams params = getLoadMoreRequestParams();
        // Stays -1 if no reply target was chosen through onAsk.
        params.put("task_parent_id", parentId);
        // Text is sent only when non-empty; audio and audio_duration are always sent, even as
        // empty strings.
        if (!TextUtils.isEmpty(txt)) {
            params.put("text", txt);
        }
        params.put("audio", url);
        params.put("audio_duration", time);

        sendRequest(getRequestUrl(UrlConstants.SAVE_INDEX_REPLY), params);
    }

    /**
     * 打分
     */
    public void doRequestScore(int taskId, int score) {
        RequestParams params = new RequestParams();
        // Sends no paging parameters, only the task id and the score.
        params.put("task_parent_id", taskId);
        params.put("score", score);
        sendRequest(getRequestUrl(UrlConstants.SAVE_TASK_SCORE), params);
    }

    /**
     * 获取 全部作业
     */
    public void doRequestALL() {
        RequestParams params = getLoadMoreRequestParams();
        sendRequest(getRequestUrl(UrlConstants.GET_TEACHER_TASK), params);
    }

    /**
     * 获取 全部已读
     */
    public void doRequestRead() {
        RequestParams params = getLoadMoreRequestParams();
        // Same request as doRequestALL with a score_option filter added.
        params.put("score_option", "read");
        sendRequest(getRequestUrl(UrlConstants.GET_TEACHER_TASK), params);
    }

    /**
     * 获取 全部未读
     */
    public void doRequestNotRead() {
        RequestParams params = getLoadMoreRequestParams();
        params.put("score_option", "not_read");
        sendRequest(getRequestUrl(UrlConstants.GET_TEACHER_TASK), params);
    }
    /**
     * 上传凭证过期，请求刷新凭证。
     */
    private void doRequestRefreshUploadAuth() {
        RequestParams params = new RequestParams();
        // Refreshing reuses the video id from the credential that expired, so authInfo must still
        // hold it.
        params.put("video_id", authInfo.getVideoId());
        sendRequest(getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH), params);
    }

    /**
     * 文件上传到阿里云
     */
    private void doAliyunUploadAudio(String path) {
        // Exceptions from addFile or start are printed and the failure dialog is shown. The upload
        // does not begin.
        try {
            // Queues the file with its metadata and starts the client. The credential is attached
            // later, in onUploadStarted, from authInfo.
            VodInfo vodInfo = new VodInfo();
            vodInfo.setTitle("Audio");
            vodInfo.setDesc("Audio");
            // 设置音频本地路径
            uploader.addFile(path, vodInfo);
            // 启动上传
            uploader.start();
        } catch (Exception e) {
            e.printStackTrace();
            showUploadFailDialog();
        }
    }
    //阿里云上传回调
    VODUploadCallback callback = new VODUploadCallback() {
        // Each callback does its UI work through runOnUiThread, so dialogs and requests run on the
        // main thread.
        @Override
        public void onUploadFailed(UploadFileInfo info, String code, String message) {
            LogUtils.e("info==>onfailed ------------------ " + info.getFilePath() + " " + code + " " + message);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    DialogUtils.dialogBuilder(getActivity(), getString(R.string.dialog_title_remind),
                            getString(R.string.failed_upload_audio),
                            getString(R.string.sure), null, getString(R.string.cancel), null);
                }
            });

        }

        @Override
        public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
            // Passes raw byte counts; updateUploadDialogProgress turns them into a percentage.
            LogUtils.i("info==>onProgress ------------------ " + info.getFilePath() + " " + uploadedSize + " " + totalSize);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUploadDialogProgress(getString(R.string.progress_upload_audio), uploadedSize, totalSize);
                }
            });
        }

        @Override
        public void onUploadTokenExpired() {

            // Asks the server for a fresh credential. Success resumes the paused upload, and
            // failure clears the queue and shows the failure dialog.
            LogUtils.e("info==>onExpired ------------- ");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doRequestRefreshUploadAuth();
                }
            });
        }

        @Override
        public void onUploadSucceed(UploadFileInfo info) {
            // On success the object key is turned into a playable URL and the voice reply is
            // posted with the recorder's rounded time as its duration.
            Log.e("234", "info==>onsucceed ------------------" + info.getFilePath());
            Log.e("234", "info==>onsucceed ------------- file path:" + info.getFilePath() + ", endpoint: " + info.getEndpoint() + ", bucket:" + info.getBucket() + ", object:" + info.getObject() + ", status:" + info.getStatus());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    //阿里云弹出框消失
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    videoUrl =  BASE_VIDEO_URL + info.getObject();
                    if (mRecorder != null) {
                        doAskRequest("", videoUrl, String.valueOf(Math.round(mRecorder.getTime())));
                    }

                }
            });

        }

        @Override
        public void onUploadStarted(UploadFileInfo uploadFileInfo) {
            // Shows the progress dialog and gives the client the credential and address for this
            // file; authInfo was set by the auth response before the upload was queued.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = showUploadProgressDialog(getString(R.string.progress_upload_audio));
                    uploader.setUploadAuthAndAddress(uploadFileInfo, authInfo.getUploadAuth(), authInfo.getUploadAddress());
                }
            });

        }
    };

    /**
     * Page 1 replaces the adapter list, and later pages append to it.
     */
    private void initData(List<CourseHwInfo.DataBean.ListBean> listBeans) {
        if (currentPage != 1) {
            watchAllAdapter.addList(listBeans);
        } else {
            watchAllAdapter.setList(listBeans);
        }
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... objects) {
        super.onRequestSuccess(url, response, objects);
        if (refreshLayout != null) {
            // Ends the pull-to-refresh spinner for every successful response, not only list loads.
            refreshLayout.refreshComplete();
        }
        if (getRequestUrl(UrlConstants.GET_TEACHER_TASK).equals(url)) {
            // A missing result or an empty list falls through to LIST_NO_DATA, keeping total from
            // the last successful page.
            CourseHwInfo result = JsonUtils.toBean(response, CourseHwInfo.class);// 获取老师作业打分回复
            if (result != null && result.getData() != null) {
                total = result.getData().total_count;
                final List<CourseHwInfo.DataBean.ListBean> list = result.getData().getList();
                if (list != null && list.size() > 0) {
                    initData(list);
                    completeLoad(total, LIST_SUCCESS, "");
                    emptyLayout.setVisibility(View.GONE);
                    return;
                }
            }
            completeLoad(total, LIST_NO_DATA, "");
            if (emptyLayout != null) {
                emptyLayout.setBackground(ContextCompat.getColor(getActivity(), R.color.white));
            }

        } else if (getRequestUrl(UrlConstants.SAVE_TASK_SCORE).equals(url)) {
            BaseResult result = JsonUtils.toBean(response, BaseResult.class);
            // Reloads from page 1 so the new score shows.
            if (result.getResult() == 200) {
                ToastUtils.show(getActivity(), getString(R.string.text_score_success));
                currentPage = 1;
                doRequest();
            }
        }//获取上传凭证
        else if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {
            UploadAuthInfo uploadAuthInfo = JsonUtils.toBean(response, UploadAuthInfo.class);
            // Any missing level or an empty upload auth counts as failure. Otherwise the
            // credential is stored and the recorder's file upload starts.
            if (uploadAuthInfo == null || uploadAuthInfo.getData() == null || uploadAuthInfo.getData().getResponse() == null || TextUtils.isEmpty(uploadAuthInfo.getData().getResponse().getUploadAuth())) {
                showUploadFailDialog();
            } else {
                authInfo = uploadAuthInfo.getData().getResponse();
                if (!TextUtils.isEmpty(mRecorder.getFilePath())) {
                    doAliyunUploadAudio(mRecorder.getFilePath());
                }
            }

        } //上传凭证过期，刷新凭证
        else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(url)) {
            UploadAuthInfo uploadAuthInfo = JsonUtils.toBean(response, UploadAuthInfo.class);
            if (uploadAuthInfo == null || uploadAuthInfo.getData() == null || uploadAuthInfo.getData().getResponse() == null || TextUtils.isEmpty(uploadAuthInfo.getData().getResponse().getUploadAuth())) {
                // With no usable refreshed credential the paused upload is dropped and its
                // progress dialog closed.
                uploader.clearFiles();
                dismissProgressDialog();
                showUploadFailDialog();
            } else {
                authInfo = uploadAuthInfo.getData().getResponse();
                // The paused upload resumes with the new auth.
                uploader.resumeWithAuth(authInfo.getUploadAuth());
            }
        } else if (getRequestUrl(UrlConstants.SAVE_INDEX_REPLY).equals(url)) {
            // Rather than reloading, a comment matching what was sent is built locally, added
            // under posAsk, and only that row is redrawn.
            VCProgressDialog.dismiss();

            audio_text_input.setVisibility(View.GONE);
            audio_text_input.setEmpty();

            //请求成功刷新当前item
            CourseHwInfo.DataBean.ListBean.SubListBean subListBean = new CourseHwInfo.DataBean.ListBean.SubListBean();
            subListBean.setUsername(userName);

            if (TYPE == AudioTextInputView.TYPE_AUDIO) {
                CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean contentBean = new CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean();
                CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean.AudioBean audioBean = new CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean.AudioBean();
                // The duration is computed the same way as the value that was sent, so the local
                // item matches the server copy.
                audioBean.setAudio_duration(String.valueOf(Math.round(mRecorder.getTime())));
                audioBean.setUrl(videoUrl);
                contentBean.setAudio(audioBean);
                subListBean.setContent(contentBean);
            }
            if (TYPE == AudioTextInputView.TYPE_TEXT) {
                CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean contentBean = new CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean();
                contentBean.setText(text);
                subListBean.setContent(contentBean);
            }
            watchAllAdapter.addComment(watchAllAdapter.getList(), subListBean, posAsk);
            watchAllAdapter.notifyItemChanged(posAsk);

        }

    }

    @Override
    public void onRequestProgress(String url, long bytesWritten, long totalSize, Object... args) {
        super.onRequestProgress(url, bytesWritten, totalSize, args);
        //文件上传进度
        if (getRequestUrl(UrlConstants.UPLOAD_FILE).equals(url)) {
            // Text shows a percentage, while the bar uses raw byte counts as progress and max,
            // cast to int.
            int progress = bytesWritten >= totalSize ? 100 : (int) ((double) bytesWritten / (double) totalSize * 100);
            uploadTv.setText(getString(R.string.progress_upload_audio) + "（" + progress + "%）");
            uploadProgress.setProgress((int) bytesWritten);
            uploadProgress.setMax((int) totalSize);
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String error, String response, Object... objects) {
        super.onRequestFailure(url, statusCode, error, response, objects);
        // The reply loading dialog is dismissed for any failed request.
        VCProgressDialog.dismiss();
        if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {
            showUploadFailDialog();
        } else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(url)) {
            // A failed refresh leaves the upload unable to resume, so the queue is cleared and the
            // dialog closed.
            uploader.clearFiles();
            dismissProgressDialog();
            showUploadFailDialog();
        } else if (getRequestUrl(UrlConstants.SAVE_INDEX_REPLY).equals(url)) {
            //客户端提醒内容
            BaseResult baseResult = JsonUtils.toBean(response, BaseResult.class);
            // A message from the server body is preferred; otherwise Utils.getRespError builds one
            // from the status, the error and a default text.
            if (baseResult != null && !TextUtils.isEmpty(baseResult.getMsg())) {
                ToastUtils.show(getActivity(), baseResult.getMsg());
            } else {
                ToastUtils.show(getActivity(), Utils.getRespError(statusCode, error, getString(R.string.failed_release)));
            }
        }
    }

}
