/*
 * Runs the face sign-in screen: a camera area, an animated scan line, bottom tips and a button
 * that opens a SignStuDialog. onCreate binds the views, sets the title, builds the scan-line
 * animator, and then calls initFaceTextureView. initFaceTextureView records the screen size and
 * starts the scan line. It also posts two messages that, after 500 ms, hide the camera layout and
 * show the bottom tip through InnerHandler. onStop sets mDetectStoped and onResume clears it,
 * while onDestroy cancels and drops the animator. setInputView, setNormalView and setResultView
 * switch which bottom views are visible.
 */
package com.mivara.dancelog.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.face.utils.BrightnessTools;
import com.mivara.dancelog.ui.views.SignStuDialog;
import com.mivara.dancelog.utils.AnimUtil;

import java.lang.ref.WeakReference;

public class FaceSignActivity extends BaseActivity implements View.OnClickListener{

    TextView tvTop;
    TextView tvBottom;
    LinearLayout llBottom;
    TextView tvInput;
    TextView tvCancel;
    RelativeLayout rlResult;
    SimpleDraweeView ivUser;
    View viewScanLine;
    SignStuDialog signStuDialog;
    private ObjectAnimator objectAnimator;
    /**
     * Opens this screen from any context and adds no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, FaceSignActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_sign);
        findView();
        initView();
        // Must run after findView, because the handler messages it posts touch tvBottom and
        // mInitView.
        initFaceTextureView();
    }

    private void initView() {
        setTitle(getString(R.string.text_face_sign_title));
        // The animator is only built here, and showProgressBar(true) in initFaceTextureView is
        // what starts it.
        objectAnimator = AnimUtil.initLine(viewScanLine);

    }

    private void findView() {
        tvTop = (TextView) findViewById(R.id.tv_top);
        tvBottom = (TextView) findViewById(R.id.tv_bottom);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tvInput = (TextView) findViewById(R.id.tv_input);
        tvInput.setOnClickListener(this);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        rlResult = (RelativeLayout) findViewById(R.id.rl_result);
        ivUser = (SimpleDraweeView) findViewById(R.id.iv_user);
        viewScanLine = (View) findViewById(R.id.view_scan_line);
    }

    @Override
    public void onClick(View v) {
        // Only tv_input has a case, so a tap on any other view, tv_cancel included, falls through
        // and does nothing.
        switch (v.getId()){
            case R.id.tv_input:
                showDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryAnimatoe();
    }


    /**
     * Cancelling and then nulling the animator makes a second call a no-op, and later show
     * requests find nothing to start.
     */
    public void destoryAnimatoe() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }
    public void setInputView(){
        llBottom.setVisibility(View.VISIBLE);
        tvBottom.setVisibility(View.VISIBLE);
    }
    public void setNormalView(){
        llBottom.setVisibility(View.GONE);
        tvBottom.setVisibility(View.GONE);
    }

    /**
     * Unlike setNormalView, this one also reveals rlResult.
     */
    public void setResultView(){
        llBottom.setVisibility(View.GONE);
        tvBottom.setVisibility(View.GONE);
        rlResult.setVisibility(View.VISIBLE);
    }
    public void showDialog(){
         // Each tap builds a new dialog and replaces the one held in signStuDialog.
         signStuDialog = new SignStuDialog(this, R.style.mydialog);
        signStuDialog.createDialog();
       signStuDialog.show();
    }

    private View mInitView;

    private Handler mHandler;
    private int mScreenW;
    private int mScreenH;
    private boolean mSavedBmp = false;
    private boolean mBeginDetect = false;
    private boolean mGoodDetect = false;
    private boolean mUploading = false;
    private int mCurFaceId = -1;
    private final static int MSG_INITVIEW = 1001;
    private final static int MSG_BEGIN_DETECT = 1002;
    private long mLastTipsTime = 0;
    private String mCurTips;

    private static final double ANGLE = 15.0;

    public void initFaceTextureView() {
        mInitView = findViewById(R.id.camera_layout);
        initScreen();
        mHandler = new InnerHandler(this);
        // Both messages use the same 500 ms delay, and the queue keeps send order for equal times,
        // so MSG_INITVIEW is handled before MSG_BEGIN_DETECT.
        mHandler.sendEmptyMessageDelayed(MSG_INITVIEW, 500);
        mHandler.sendEmptyMessageDelayed(MSG_BEGIN_DETECT, 500);
        // true starts the scan-line animation if it is not already running.
        showProgressBar(true);
    }

    private void initBrightness() {
        // Only raises brightness: a value of 200 or more is left unchanged, and anything lower is
        // set to exactly 200.
        if (BrightnessTools.getScreenBrightness(this) < 200) {
            BrightnessTools.setBrightness(this, 200);
        }
    }

    private void initScreen() {
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenW = dm.widthPixels;
        mScreenH = dm.heightPixels;
    }
    private void showProgressBar(final boolean show) {
        // Posting to the UI thread lets this be called from any thread, because the animator is
        // only touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    // The isStarted check keeps a running animation from being restarted from its
                    // beginning.
                    if (objectAnimator != null && !objectAnimator.isStarted()) {
                        objectAnimator.start();
                    }
                } else {
                            // Hiding destroys the animator, so a later show=true has nothing to
                            // start unless a new one is built.
                            destoryAnimatoe();
                }
            }
        });
    }
    private void visibleView() {
        // INVISIBLE hides the camera layout but keeps the space it takes up in the layout.
        mInitView.setVisibility(View.INVISIBLE);
    }

    private void onRefreshSuccessView(boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The flag stays set until the next onResume clears it.
        mDetectStoped = true;
        onRefreshSuccessView(false);
    }
    /**
     * It is static and holds the activity only through a WeakReference, so a pending delayed
     * message does not keep a finished activity reachable.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<FaceSignActivity> mWeakReference;

        public InnerHandler(FaceSignActivity activity) {
            mWeakReference = new WeakReference<FaceSignActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is dropped once the activity has been collected.
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            FaceSignActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case MSG_INITVIEW:
                    activity.visibleView();
                    break;

                case MSG_BEGIN_DETECT:
                    // Marks detection as begun and shows the bottom tip line.
                    activity.mBeginDetect = true;
                    activity.tvBottom.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    private boolean mDetectStoped = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (mDetectStoped) {
            mDetectStoped = false;
        }
    }
}
