/*
 * Shows a course's homework list under a filter header and lets the viewer reply to a chosen item
 * with text or a recorded audio clip. Tapping an item's comment control stores its task id and
 * list position and shows the host activity's input bar. The bar's callback either posts a text
 * reply at once or starts the audio path: request upload credentials, hand the file to the VOD
 * upload client, then post a reply carrying the uploaded file's URL. Every server reply comes back
 * through onRequestSuccess or onRequestFailure and is routed by comparing the URL. A successful
 * reply adds a local comment at the stored position and reloads the whole list.
 */
package com.mivara.dancelog.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListBySwFragment;
import com.mivara.dancelog.event.UploadSuccessEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.CourseHwInfo;
import com.mivara.dancelog.model.UploadAuthInfo;
import com.mivara.dancelog.model.UserDataInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.CourseGroupWorkActivity;
import com.mivara.dancelog.ui.adapter.CourseHwAdapter;
import com.mivara.dancelog.ui.adapter.CourseHwHeadAdapter;
import com.mivara.dancelog.utils.AudioHold;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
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
import com.tencent.mm.opensdk.utils.Log;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shared reply state (taskParentId, position, TYPE, mRecorder, authInfo) is written by the input
 * and adapter callbacks and read later by the network handlers, so only one reply can be in flight
 * at a time.
 */
public class CourseHwFragment extends BaseRecyclerListBySwFragment implements View.OnClickListener {
    CourseHwAdapter courseHwAdapter;
    CourseHwHeadAdapter headAdapter;
    AudioTextInputView audioTextInputView;
    String audio;
    String text;
    AudioHold mAudioHold;
    RelativeLayout rlPay;
    RelativeLayout rlUpload;
    /**
     * Adapter position of the item being replied to; addComment inserts the local copy here once
     * the server accepts the reply.
     */
    int position;
    /**
     * Task id sent as task_parent_id; it keeps its int default of 0 until gotoComment has run.
     */
    int taskParentId;
    /**
     * Kind of the last reply submitted, compared with AudioTextInputView.TYPE_TEXT and TYPE_AUDIO
     * to decide which local comment to build.
     */
    int TYPE;
    int courseId;
    /**
     * Starts at -1 and is overwritten from the "userId" argument when the page becomes visible and
     * when user data arrives.
     */
    int userId = -1;
    private VODUploadClient uploader;
    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Current filter, sent as score_option; "all" until the header adapter reports another choice.
     */
    private String is_reply = "all";
    /**
     * Animated icon of the clip now playing, kept so the next play can reset it to the static
     * icon.
     */
    private View mAnimView;
    private DelegateAdapter delegateAdapter;
    private ProgressBar uploadProgress;
    /**
     * Prefix joined to the uploaded object key to build the audio URL posted with the reply.
     */
    private String BASE_VIDEO_URL = "http://media-host.example/";
    /**
     * The "id" argument is the course id and "userId" the user compared with the logged-in user to
     * decide whether the header is shown.
     */
    public static CourseHwFragment newInstance(int id, int userId) {
        CourseHwFragment fragment = new CourseHwFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("userId", userId);

        fragment.setArguments(bundle);
        return fragment;
    }

    private TextView uploadTv;
    /**
     * Credentials from the upload-auth request; it must be set before the upload starts, because
     * onUploadStarted and the token refresh read it.
     */
    private UploadAuthInfo.DataBean.Response authInfo;
    private String videoUrl;
    /**
     * Recorder from the last audio submission; its file path and time feed the upload and the
     * reply duration.
     */
    Recorder mRecorder;
    private boolean canReFresh = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied against
        // the container.
        View view = inflater.inflate(R.layout.recycler_layout_by_sw, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters: findView binds the host's input bar, initView builds the list on
        // recyclerView, initUploader must run before any audio reply, and the user-data request
        // sets the header count last.
        super.onViewCreated(view, savedInstanceState);

        findView(view);
        isShowError = false;
        initView();
        refreshLayout();
        initUploader();
        doRequestUserData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            courseId = getArguments().getInt("id");
            userId = getArguments().getInt("userId");

            doRequestHw();

            if (getActivity() instanceof CourseDetailActivity) {
                LogUtils.i("hrx", "--setVisible(2)--");
                ((CourseDetailActivity) getActivity()).setVisible(3);
            }
            if (getActivity() instanceof CourseGroupWorkActivity) {
                LogUtils.i("hrx", "--setVisible(2)--");
                ((CourseGroupWorkActivity) getActivity()).setVisible(3);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 获取音频焦点
     */
    private void AudioStartHold() {
        mAudioHold = new AudioHold();
        if (mAudioHold != null) {
            mAudioHold.requestAudioFocus(App.getContext());
        }
    }

    /**
     * 释放音频焦点
     */
    private void AudioEndHold() {
        if (mAudioHold != null) {
            mAudioHold.abandonAudioFocus();
        }
    }

    /**
     * Views are looked up in the host activity, not in rootView, so the host layout must contain
     * rl_pay, rl_upload and audio_text_input; if the input view is missing, addOnCallBack throws.
     */
    private void findView(View rootView) {
        courseId = getArguments().getInt("id");

        rlPay = (RelativeLayout) getActivity().findViewById(R.id.rl_pay);
        rlUpload = (RelativeLayout) getActivity().findViewById(R.id.rl_upload);
        audioTextInputView = (AudioTextInputView) getActivity().findViewById(R.id.audio_text_input);
        audioTextInputView.addOnCallBack(new AudioTextInputView.OnCallBack() {
            @Override
            public void onCallback(String text, int type, Recorder recorder) {
                // TYPE is stored first so the reply-success branch can later tell which local
                // comment to build.
                TYPE = type;
                if (type == AudioTextInputView.TYPE_TEXT) {
                    CourseHwFragment.this.text = text;
                    // The text is kept in the field because the success handler builds the local
                    // comment from it after the request returns.
                    doRequestText(taskParentId, CourseHwFragment.this.text);
                } else if (type == AudioTextInputView.TYPE_AUDIO) {
                    mRecorder = recorder;
                    int length = Math.round(mRecorder.getTime());
                    // The audio path only asks for upload credentials here; the actual upload
                    // starts once they arrive in onRequestSuccess.
                    doRequestGetUploadAuth(mRecorder.getFilePath());

                }
            }
        });
    }

    private void initView() {
        // The guard prevents a second registration when the view is created again, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // The pool is passed to CourseHwAdapter below and keeps up to 20 views of view type 0.
        recycledViewPool.setMaxRecycledViews(0, 20);
        recyclerView.setNestedScrollingEnabled(true);

        delegateAdapter = new DelegateAdapter(layoutManager);


        // One-column grid for the header row, inset 7dp from the top and 16dp from the left.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setMarginTop(DensityUtil.dp2px(7));
        gridLayoutHelper.setMarginLeft(DensityUtil.dp2px(16));

        headAdapter = new CourseHwHeadAdapter(getActivity(), gridLayoutHelper, 8, new CourseHwHeadAdapter.onClickLister() {
            @Override
            public void setClick(String is_reply) {
                // A filter change stores the new value, shows a progress dialog and empties the
                // list before reloading; the dialog is dismissed in the GET_COURSE_TASK success
                // branch.
                CourseHwFragment.this.is_reply = is_reply;
                VCProgressDialog.show(getActivity(), "");
                if (courseHwAdapter.getDatas() != null) {
                    courseHwAdapter.getDatas().clear();
                    courseHwAdapter.setCount(0);
                    courseHwAdapter.notifyDataSetChanged();
                }
                doRequestHw();
            }
        });
        delegateAdapter.addAdapter(headAdapter);
        // The header stays hidden (count 0) until the user-data reply shows that the logged-in
        // user matches the userId argument.
        headAdapter.setCount(0);

        GridLayoutHelper gridLayoutHelper1 = new GridLayoutHelper(1);
        gridLayoutHelper1.setVGap(DensityUtil.dp2px(20));
        gridLayoutHelper1.setHGap(0);
        gridLayoutHelper1.setMarginTop(DensityUtil.dp2px(20));
        courseHwAdapter = new CourseHwAdapter(getActivity(), gridLayoutHelper1, recycledViewPool);
        courseHwAdapter.setOnCommentListener(new CourseHwAdapter.OnCommentListener() {
            @Override
            public void gotoComment(View view, int task_parent_id, int position, int teacherId) {
                // The target item is remembered here because the input bar's callback does not
                // receive it.
                taskParentId = task_parent_id;
                CourseHwFragment.this.position = position;

                // The input bar replaces the pay and upload bars while a reply is being written.
                if (audioTextInputView != null)
                    audioTextInputView.setVisibility(View.VISIBLE);
                if (rlPay != null)
                    rlPay.setVisibility(View.GONE);
                if (rlUpload != null)
                    rlUpload.setVisibility(View.GONE);
            }
        });
        courseHwAdapter.setOnAudioPlayListener(new CourseHwAdapter.OnAudioPlayListener() {
            @Override
            public void onAudioPlay(View v, String audioUrl) {
                // The previous clip's icon is reset first, so at most one item shows the playing
                // animation.
                if (mAnimView != null) {
                    mAnimView.setBackgroundResource(R.mipmap.img_sound_3);
                    mAnimView = null;
                }
                mAnimView = v.findViewById(R.id.id_recorder_anim);
                if (mAnimView != null) {
                    mAnimView.setBackgroundResource(R.drawable.play_anim);
                    AnimationDrawable animationDrawable = (AnimationDrawable) mAnimView
                            .getBackground();
                    animationDrawable.start();
                }

                // Audio focus is requested before playback; onDestroy gives it up again.
                AudioStartHold();
                MediaManager.playSound(audioUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mAnimView.setBackgroundResource(R.mipmap.img_sound_3);
                    }
                });
            }
        });
        delegateAdapter.addAdapter(courseHwAdapter);
        recyclerView.setAdapter(delegateAdapter);
        // Scrolls back to the top once the adapters are attached.
        resetRv();
    }

    public void doRequestUserData() {
        // User data needs no parameters; the reply decides the header count.
        sendRequest(getRequestUrl(UrlConstants.GET_USER_DATA), null);
    }

    public void setCanReFresh(boolean canReFresh) {
        this.canReFresh = canReFresh;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback follows the fragment's lifecycle: it pauses here and resumes in onResume.
        MediaManager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    /**
     * True when the visible frame ends above the window bottom, for example a 1920px decor view
     * with a visible bottom of 1200 gives 720, which is taken to mean the soft keyboard is up.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        return screenHeight - rect.bottom != 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the guarded register in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A running upload is abandoned, so its callbacks do not reach the fragment once it is gone.
        if (uploader != null) {
            // Clearing the queue is done before media release and focus abandonment, so the upload
            // callbacks stop touching the fragment.
            uploader.clearFiles();
        }
        MediaManager.release();

        AudioEndHold();
    }

    public void doRequestHw() {
        RequestParams params = new RequestParams();
        // The list request carries the course id and the current filter, so pull-to-refresh and
        // event reloads keep the chosen filter.
        params.put("course_id", courseId);
        params.put("score_option", is_reply);
        sendRequest(getRequestUrl(UrlConstants.GET_COURSE_TASK), params);
    }

    /**
     * 文本评论
     */
    public void doRequestText(int taskParentId, String text) {
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        params.put("task_parent_id", taskParentId);
        params.put("text", text);
        // student_id comes from the shared DataConstants value, not from this fragment's
        // arguments.
        params.put("student_id", DataConstants.studentId);
        sendRequest(getRequestUrl(UrlConstants.COURSE_TASK_REPLY), params);
    }

    /**
     * 语音评论
     */
    public void doRequestAudio(int taskParentId, String videoUrl, String time) {
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        params.put("task_parent_id", taskParentId);
        // The uploaded file URL is sent as "audio" and the rounded recorder time as a string
        // duration.
        params.put("audio", videoUrl);
        params.put("audio_duration", time);
        params.put("student_id", DataConstants.studentId);
        sendRequest(getRequestUrl(UrlConstants.COURSE_TASK_REPLY), params);
    }

    private ProgressDialog showUploadProgressDialog(String hint) {
        // Any dialog still showing is dismissed before the field is replaced, so no dialog is left
        // without a reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getActivity(), R.style.DialogTheme);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown only while the activity is alive; the content view is set
        // afterwards, and its TextView and ProgressBar are looked up from it.
        if (!getActivity().isFinishing()) {
            progressDialog.show();
        }
        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        uploadTv = (TextView) progressDialog.findViewById(R.id.tv);
        // The label starts at the hint plus 0%; updateUploadDialogProgress rewrites it as bytes
        // arrive.
        uploadTv.setText(hint + "（0%）");
        uploadProgress = (ProgressBar) progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }

    private void initUploader() {
        // callback is a field initializer, so it already exists when the client is initialised
        // with it.
        uploader = new VODUploadClientImpl(App.getContext());
        uploader.setRecordUploadProgressEnabled(true);
        uploader.init(callback);
    }

    /**
     * Each handler posts its work with runOnUiThread, so the dialogs and views are only touched on
     * the main thread.
     */
    VODUploadCallback callback = new VODUploadCallback() {

        @Override
        public void onUploadSucceed(final UploadFileInfo info) {
            LogUtils.i("info==>" + "onsucceed ------------------" + info.getFilePath());
            LogUtils.e("info==>" + "onsucceed ------------- file path:" + info.getFilePath() + ", endpoint: " + info.getEndpoint() + ", bucket:" + info.getBucket() + ", object:" + info.getObject() + ", status:" + info.getStatus());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both the base class dialog and the upload progress dialog are closed before
                    // the reply is posted.
                    dismissProgressDialog();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The object key from the upload result, appended to BASE_VIDEO_URL, gives the
                    // URL posted as the reply's audio.
                    videoUrl = BASE_VIDEO_URL + info.getObject();
                    // The reply is posted only while a recorder is known, because its time
                    // supplies the duration.
                    if (mRecorder != null) {
                        int length = Math.round(mRecorder.getTime());
                        doRequestAudio(taskParentId, videoUrl, String.valueOf(length));
                    }
                }
            });
        }

        @Override
        public void onUploadFailed(final UploadFileInfo info, final String code, final String message) {
            // The failure code and message are only logged; the user sees the generic failure
            // dialog.
            LogUtils.e("info==>" + "onfailed ------------------ " + info.getFilePath() + " " + code + " " + message);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    DialogUtils.dialogBuilder(getActivity(), getString(R.string.dialog_title_remind), getString(R.string.failed_upload_audio), getString(R.string.sure), null, getString(R.string.cancel), null);
                }
            });
        }

        @Override
        public void onUploadProgress(final UploadFileInfo info, final long uploadedSize, final long totalSize) {
            LogUtils.i("info==>" + "onProgress ------------------ " + info.getFilePath() + " " + uploadedSize + " " + totalSize);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The label text and the 0 to 100 bar are updated with the byte counts
                    // reported for this file.
                    updateUploadDialogProgress(getString(R.string.progress_upload_audio), uploadedSize, totalSize);
                }
            });
        }

        @Override
        public void onUploadTokenExpired() {
            LogUtils.e("info==>" + "onExpired ------------- ");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An expired token triggers a new credential request; the upload continues in
                    // the REFRESH_UPLOAD_VIDEO_AUTH success branch with resumeWithAuth.
                    doRequestRefreshUploadAuth();
                }
            });
        }

        @Override
        public void onUploadStarted(final UploadFileInfo uploadFileInfo) {
            //设置上传的鉴权信息
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress dialog opens first, then the stored auth and address are
                    // attached to this file so the client can proceed.
                    progressDialog = showUploadProgressDialog(getString(R.string.progress_upload_audio));
                    uploader.setUploadAuthAndAddress(uploadFileInfo, authInfo.getUploadAuth(), authInfo.getUploadAddress());
                }
            });
        }
    };

    /**
     * 刷新上传音频鉴权
     */
    private void doRequestRefreshUploadAuth() {
        RequestParams params = new RequestParams();
        // The refresh is keyed by the video id returned with the original credentials.
        params.put("video_id", authInfo.getVideoId());
        sendRequest(getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH), params);
    }

    /**
     * 获取上传音频鉴权参数
     */
    private void doRequestGetUploadAuth(String filePath) {
        // A missing recording shows a toast and sends no request, so nothing is uploaded.
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtils.show(getActivity(), getString(R.string.get_video_failed));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("title", "Audio");
        params.put("filename", file.getName());
        // The progress hint is passed as an extra argument along with the title and the file's
        // name.
        sendRequest(getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH), params, getString(R.string.progress_upload_audio));
    }


    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // A pull-down refresh reloads with the current course id and filter.
        doRequestHw();
    }

    @Override
    public void onRequestFailure(String url, int errorNo, String strMsg, String rawData, Object... args) {
        super.onRequestFailure(url, errorNo, strMsg, rawData, args);
        // The refresh spinner is stopped for every failed request, whatever its URL.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {
            showUploadFailDialog();
        } else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(url)) {
            // A failed token refresh cannot resume, so the queued file is dropped and the dialog
            // closed before the failure notice.
            uploader.clearFiles();
            dismissProgressDialog();
            showUploadFailDialog();
        } else if (getRequestUrl(UrlConstants.COURSE_TASK_REPLY).equals(url)) {
            // For a failed reply, the server's own message is preferred; otherwise getRespError
            // builds one from the error number, the message and a fallback string.
            BaseResult baseResult = JsonUtils.toBean(rawData, BaseResult.class);
            if (baseResult != null && !TextUtils.isEmpty(baseResult.getMsg())) {
                ToastUtils.show(getActivity(), baseResult.getMsg());
            } else {
                ToastUtils.show(getActivity(), Utils.getRespError(errorNo, strMsg, getString(R.string.failed_release)));
            }
        } else if (getRequestUrl(UrlConstants.GET_USER_DATA).equals(url)) {

        }
    }

    private void showUploadFailDialog() {
        // Same notice as the upload-failure dialog, but with an empty negative-button text.
        DialogUtils.dialogBuilder(getActivity(), getString(R.string.dialog_title_remind), getString(R.string.failed_upload_audio), getString(R.string.sure), null, "", null);
    }

    @Override
    public void onRequestSuccess(String url, String rawData, Object... args) {
        super.onRequestSuccess(url, rawData, args);
        if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {
            LogUtils.i("info==>" + "upload auth received");
            UploadAuthInfo info = JsonUtils.toBean(rawData, UploadAuthInfo.class);
            // Credentials count only when the upload auth string is non-empty; anything less shows
            // the failure dialog and no upload starts.
            if (info != null && info.getData() != null && info.getData().getResponse() != null && !TextUtils.isEmpty(info.getData().getResponse().getUploadAuth())) {
                authInfo = info.getData().getResponse();
                // mRecorder is read without a null check here, since this request is only sent
                // from the audio branch of the input callback.
                if (!TextUtils.isEmpty(mRecorder.getFilePath()))
                    doAliyunUploadAudio(mRecorder.getFilePath());
            } else {
                showUploadFailDialog();
            }
        } else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(url)) {
            UploadAuthInfo info = JsonUtils.toBean(rawData, UploadAuthInfo.class);
            if (info != null && info.getData() != null && info.getData().getResponse() != null && !TextUtils.isEmpty(info.getData().getResponse().getUploadAuth())) {
                authInfo = info.getData().getResponse();
                // New credentials resume the paused upload instead of starting it again.
                uploader.resumeWithAuth(authInfo.getUploadAuth());
            } else {
                uploader.clearFiles();
                dismissProgressDialog();
                showUploadFailDialog();
            }
        } else if (getRequestUrl(UrlConstants.GET_COURSE_TASK).equals(url)) {
            Log.e("234", "result========" + rawData);
            // The filter-change progress dialog and the refresh spinner are both closed when the
            // list arrives.
            VCProgressDialog.dismiss();
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);

            CourseHwInfo courseHwInfo = JsonUtils.toBean(rawData, CourseHwInfo.class);
            // Only a non-empty list replaces the adapter data. An empty or unparsable response
            // goes through completeLoad(0, LIST_NO_DATA, "").
            if (courseHwInfo != null && courseHwInfo.getData() != null
                    && courseHwInfo.getData().getList() != null && courseHwInfo.getData().getList().size() > 0) {
                if (emptyLayout != null)
                    emptyLayout.setVisibility(View.GONE);
                // The adapter's items are replaced by the new list rather than added to.
                courseHwAdapter.setDatas(courseHwInfo.getData().getList());
            } else {
                completeLoad(0, LIST_NO_DATA, "");
                if (emptyLayout != null)
                    emptyLayout.setVisibility(View.GONE);
            }
        } else if (getRequestUrl(UrlConstants.UPLOAD_FILE).equals(url)) {
            // The app's own upload model is written out in full because the SDK class of the same
            // simple name is imported.
            com.mivara.dancelog.model.UploadFileInfo info = JsonUtils.toBean(rawData, com.mivara.dancelog.model.UploadFileInfo.class);
            dismissProgressDialog();
            if (info != null && info.getData() != null && info.getData().getFile() != null) {
                audio = info.getData().getFile().getUrl();
                if (!TextUtils.isEmpty(audio)) {
                    if (mRecorder != null) {
                        int length = Math.round(mRecorder.getTime());
                        // The returned file URL is kept in audio, which the reply-success branch
                        // later uses for the local comment.
                        doRequestAudio(taskParentId, audio, String.valueOf(length));
                    }
                }
            } else {
                DialogUtils.dialogBuilder(getActivity(), getString(R.string.dialog_title_remind), getString(R.string.failed_upload_audio), getString(R.string.sure), null, getString(R.string.cancel), null);
            }
        } else if (getRequestUrl(UrlConstants.COURSE_TASK_REPLY).equals(url)) {
            // A successful reply is shown at once as a local comment at the stored position, the
            // host is reset to state 2, and the list is then reloaded from the server.
            if (TYPE == AudioTextInputView.TYPE_AUDIO) {
                if (!TextUtils.isEmpty(App.getInstance().getUserName()) && mRecorder != null) {
                    // The local audio entry is built from the user name, the recorder time and the
                    // audio field; it is only added when a user name exists.
                    CourseHwInfo.DataBean.ListBean.SubListBean subListBean = ClassUtil.getSubListBeanAudio(App.getInstance().getUserName(), mRecorder.getTime(), audio);
                    courseHwAdapter.addComment(subListBean, position);
                    resetView();
                    courseId = getArguments().getInt("id");
                    doRequestHw();
                }
            }
            if (TYPE == AudioTextInputView.TYPE_TEXT) {
                if (!TextUtils.isEmpty(App.getInstance().getUserName())) {
                    String userName = App.getInstance().getUserName();
                    CourseHwInfo.DataBean.ListBean.SubListBean subListBean = ClassUtil.getSubListBeanText(text, userName);
                    courseHwAdapter.addComment(subListBean, position);
                    resetView();
                    courseId = getArguments().getInt("id");
                    doRequestHw();
                    if (audioTextInputView != null) {
                        // Only the text path clears the input field after a successful reply.
                        audioTextInputView.resetEdit();
                    }
                }
            }
        } else if (getRequestUrl(UrlConstants.GET_USER_DATA).equals(url)) {
            UserDataInfo info = JsonUtils.toBean(rawData, UserDataInfo.class);
            if (info != null && info.getData() != null) {
                // The header appears only for the matching user: for example, argument 42 and
                // user_id 42 give count 1, and any other id gives 0.
                int user_id = info.getData().getUser().getUser_id();
                userId = getArguments().getInt("userId");
                if (user_id == userId) {
                    headAdapter.setCount(1);
                } else {
                    headAdapter.setCount(0);
                }
            }
        }
    }

    /**
     * 使用阿里云上传语音
     */
    private void doAliyunUploadAudio(String filePath) {
        // The file is queued with fixed title and description and started at once; an exception is
        // only printed, with no dialog shown.
        try {
            VodInfo info = new VodInfo();
            info.setTitle("Audio");
            info.setDesc("Audio");
            uploader.addFile(filePath, info);
            uploader.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets state 2 in whichever of the two host activities holds this fragment; setUserVisibleHint
     * uses state 3.
     */
    public void resetView() {
        if (getActivity() instanceof CourseDetailActivity) {
            LogUtils.i("hrx", "--setVisible(2)--");
            ((CourseDetailActivity) getActivity()).setVisible(2);
        }
        if (getActivity() instanceof CourseGroupWorkActivity) {
            LogUtils.i("hrx", "--setVisible(2)--");
            ((CourseGroupWorkActivity) getActivity()).setVisible(2);
        }
    }

    @Override
    public void onRequestProgress(String url, long bytesWritten, long totalSize, Object... args) {
        super.onRequestProgress(url, bytesWritten, totalSize, args);
        if (getRequestUrl(UrlConstants.UPLOAD_FILE).equals(url)) {
            // If bytesWritten is at least totalSize, the value is 100; otherwise it is a truncated
            // ratio, for example 512 of 2048 gives 25.
            int percent = 0;
            if (bytesWritten >= totalSize) {
                percent = 100;
            } else {
                percent = (int) (((double) bytesWritten / (double) totalSize) * 100);
            }
            uploadTv.setText(getString(R.string.progress_upload_audio) + "（" + percent + "%）");
            // Unlike updateUploadDialogProgress, the bar here uses raw byte counts with totalSize
            // as its maximum, cast to int.
            uploadProgress.setProgress((int) bytesWritten);
            uploadProgress.setMax((int) totalSize);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 from a CourseGroupWorkActivity host reloads the list.
        if (getActivity() instanceof CourseGroupWorkActivity) {
            if (requestCode == 111) {
                doRequestHw();
            }
        }

        if (getActivity() instanceof CourseGroupWorkActivity) {
            if (requestCode == 111) {
                doRequestHw();
            }
        }
    }

    public void resetRv() {
        // Scrolls to the top only after initView has set both the list and its layout manager.
        if (recyclerView != null && layoutManager != null)
            layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), 0);
    }

    /**
     * 更新上传进度
     */
    private void updateUploadDialogProgress(String title, long bytesWritten, long totalSize) {
        // Nothing is updated unless the upload dialog is showing and its views were found.
        if (progressDialog != null && progressDialog.isShowing() && uploadTv != null && uploadProgress != null) {
            int percent = 0;
            // A zero totalSize falls into the 100% branch, so the division below never divides by
            // zero; 300 of 1200 gives 25.
            if (bytesWritten >= totalSize) {
                percent = 100;
            } else {
                percent = (int) (((double) bytesWritten / (double) totalSize) * 100);
            }
            uploadTv.setText(title + "（" + percent + "%）");
            // The bar is kept on a fixed 0 to 100 scale, so the percentage is passed directly.
            uploadProgress.setProgress(percent);
            uploadProgress.setMax(100);
        }
    }

    private void refreshLayout() {

    }

    /**
     * Runs on the main thread whenever an UploadSuccessEvent is posted, and reloads the list with
     * the current filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(UploadSuccessEvent event) {
        doRequestHw();
    }
}
