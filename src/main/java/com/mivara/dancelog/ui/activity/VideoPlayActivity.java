/*
 * Plays one video URL from the launching intent in a full-screen texture player, with no title bar
 * and a black status bar. onCreate finds the views, starts playback and hides the ad panel, then
 * asks the server for a course ad when a course id was passed. The player gets one automatic retry
 * on error. The mirror button rotates the player view and restarts it. A media controller is
 * attached whenever window focus changes. The ad panel is shown on a successful ad response or
 * when the controller reports landscape. Playback pauses in onStop and is released in onDestroy.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.CourseAdInfo;
import com.mivara.dancelog.utils.AnimUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.views.VideoMediaController;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    ProgressBar progressBar;
    PLVideoTextureView plVideoTextureView;
    String url;
    RelativeLayout rlPlayLayout;
    /**
     * Mirror state passed to the rotation call, then flipped after each mirror tap; playVideoView
     * resets it to false.
     */
    boolean isMirror = false;
    ImageView ivMirror;
    /**
     * -1 when the intent has no "course_id" extra, which is the case after the one-argument start.
     */
    int courseId;
    ImageView ivCloseAd;
    RelativeLayout rlAd;
    SimpleDraweeView iv;
    TextView tvPrice;
    TextView tvName;
    /**
     * Set on the first player error so the retry runs only once per activity instance.
     */
    boolean errorRetried = false;

    /**
     * Puts no course id in the intent, so doReuqestAd returns at once and no ad is fetched.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, int courseId) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("course_id", courseId);
        context.startActivity(intent);
    }

    @Override
    protected boolean showTitleBar() {
        // The layout draws its own back, share and mirror buttons, so the base title bar is turned
        // off.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // Makes the bars transparent, paints the status bar black and keeps its icons light
        // against the video.
        ImmersionBar.with(this).transparentBar()
                .statusBarColor(R.color.color_000000)
                .statusBarDarkFont(false)
                .init();

        findView();
        initView();
        // The ad panel starts hidden and only appears once the ad response or a landscape switch
        // shows it.
        showAd(false);
        doReuqestAd();
    }


    private void initView() {
        url = getIntent().getStringExtra("url");
        courseId = getIntent().getIntExtra("course_id",-1);
        // With an empty url the player is never given a source, so nothing plays and no error
        // retry can run.
        if (!TextUtils.isEmpty(url)) {
            playVideoView();
        }
    }

    private void playVideoView() {
        // Scales the video to fit inside the player view.
        plVideoTextureView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
        // On the first error, the same url is loaded again and started once, with the progress bar
        // shown; a second error hides the progress bar and shows the failure. The true return value
        // goes back to the player.
        plVideoTextureView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int i) {
                LogUtils.i("error========>" + i);
                if (errorRetried) {
                    progressBar.setVisibility(View.GONE);
                    ToastUtils.show(VideoPlayActivity.this, R.string.play_failed);
                    return true;
                }
                errorRetried = true;
                plVideoTextureView.setVideoPath(url);
                plVideoTextureView.start();
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                return true;
            }

        });
        plVideoTextureView.setLooping(false);
        Uri uri = Uri.parse(url);
        // The source is set and playback started before the prepared listener is attached; that
        // listener only hides the progress bar once the stream is ready.
        plVideoTextureView.setVideoURI(uri);
        plVideoTextureView.start();
        plVideoTextureView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int i) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Each new playback starts unmirrored.
        isMirror = false;
    }

    private void findView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        plVideoTextureView = (PLVideoTextureView) findViewById(R.id.pl_video);
        findViewById(R.id.iv_d_back).setOnClickListener(this);
        findViewById(R.id.iv_d_share).setOnClickListener(this);
        findViewById(R.id.iv_d_toupin).setOnClickListener(this);
        findViewById(R.id.iv_d_mirror).setOnClickListener(this);
        rlPlayLayout = (RelativeLayout) findViewById(R.id.rl_play_layout);
        ivMirror = (ImageView) findViewById(R.id.iv_d_mirror);

        ivCloseAd = (ImageView) findViewById(R.id.iv_close_ad);
        rlAd = (RelativeLayout) findViewById(R.id.rl_ad);
        iv = (SimpleDraweeView) findViewById(R.id.iv);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvName = (TextView) findViewById(R.id.tv_name);

        rlAd.setOnClickListener(this);
        ivCloseAd.setOnClickListener(this);
    }

    /**
     * 是否显示广告
     */
    public void showAd(boolean is){
        if(is) {
            rlAd.setVisibility(View.VISIBLE);
            ivCloseAd.setVisibility(View.VISIBLE);
        }else {
            rlAd.setVisibility(View.GONE);
            ivCloseAd.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_d_back:
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_d_mirror:
                // The current state goes in before it is flipped, so the rotation is chosen from
                // the state the view is leaving.
                AnimUtil.startRotation(45, 135, plVideoTextureView, isMirror);
                isMirror = !isMirror;
                // Calls start again on the player after the rotation.
                reStart();
                break;

            case R.id.rl_ad:
                break;
            case R.id.iv_close_ad:
                 showAd(false);
                break;
        }

    }

    private void reStart() {
        // Skips the call if the player view was never found.
        if (plVideoTextureView == null)
            return;
        plVideoTextureView.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain or loss, so each call builds a new VideoMediaController,
        // anchors it to the player and installs it.
        super.onWindowFocusChanged(hasFocus);
        if (plVideoTextureView != null && rlPlayLayout != null) {
            VideoMediaController mediaController = new VideoMediaController(this, false, true,this);
            mediaController.setAnchorView(plVideoTextureView);
            mediaController.addOnChangeLanspace(new VideoMediaController.OnChangeLanspace() {
                @Override
                public void onChangeState(boolean isLanspace) {
                    // The mirror button is hidden in landscape and shown again in portrait.
                    if (ivMirror != null) {
                        if (isLanspace) {
                            ivMirror.setVisibility(View.GONE);
                        } else {
                            ivMirror.setVisibility(View.VISIBLE);
                        }
                    }

                    //加了广告
                    if(isLanspace){
                        showAd(true);
                    }
                }
            });
            plVideoTextureView.setMediaController(mediaController);
        }
    }

    private void pause() {
        if (plVideoTextureView == null)
            return;
        plVideoTextureView.pause();
    }

    @Override
    protected void onStop() {
        // Pauses before the base onStop so playback stops whenever the activity leaves the screen.
        pause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback releases the stream before the activity is torn down.
        if (plVideoTextureView != null) {
            plVideoTextureView.stopPlayback();
        }
        super.onDestroy();
    }



    /**
     * 获取当前课程的广告列表--
     * course_id
     */
    public void doReuqestAd(){
        // Reads the extra again rather than the field. The default of -1 means no course was
        // given, so no request is sent.
        int courseId = getIntent().getIntExtra("course_id",-1);
        if(courseId == -1){
            return;
        }
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        // The reply arrives in onRequestSuccess, which tells it apart by comparing the same built
        // URL.
        sendRequest(getRequestUrl(UrlConstants.GET_COURSE_ADS), params);
    }


    @Override
    public void onRequestSuccess(String url, String responseString, Object... args) {
        super.onRequestSuccess(url, responseString, args);
        // Handles only the ad request; other URLs reaching this callback are left to the base
        // class.
        if(getRequestUrl(UrlConstants.GET_COURSE_ADS).equals(url)) {
           CourseAdInfo courseAdInfo = JsonUtils.toBean(responseString, CourseAdInfo.class);
            // Each level of the parsed reply is null-checked before use.
            if (courseAdInfo != null) {
                if (courseAdInfo.getData() != null) {
                    CourseAdInfo.DataBean data = courseAdInfo.getData();
                    if (data.getCourse_ads() != null) {
                        // The panel is shown first, then filled. An empty picture or name keeps
                        // whatever the layout already shows.
                        showAd(true);
                        CourseAdInfo.DataBean.CourseAdsBean course_ads = data.getCourse_ads();
                        if(!TextUtils.isEmpty(course_ads.getPic())){
                            iv.setImageURI(Uri.parse(course_ads.getPic()));
                        }
                        if(!TextUtils.isEmpty(course_ads.getName())){
                            tvName.setText(course_ads.getName());
                        }

                        // The price is set on every ad, formatted by StringUtils.getPrice.
                        tvPrice.setText(StringUtils.getPrice(course_ads.getPrice()));
                    }
                }else{
                    // Only a missing data object hides the panel; a null course_ads leaves the
                    // visibility as it was.
                    showAd(false);
                }
            }

        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String content, String reason, Object... args) {
        // Adds nothing beyond the base failure handling, so the ad panel stays hidden.
        super.onRequestFailure(url, statusCode, content, reason, args);
    }
}
