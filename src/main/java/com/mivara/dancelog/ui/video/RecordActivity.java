/*
 * Records video while the capture button is held. A beauty filter and a bottom-right watermark are
 * applied through the camera view's hardware filter group. Pressing down starts recording and
 * schedules the runnable one second later; each run increments timeCount, advances the button's
 * ring and reschedules itself until MAX_TIME. Releasing or cancelling stops recording and the
 * timer. Clips shorter than MIN_TIME are deleted; longer ones are returned as the "data" extra
 * when the screen was started with returnData true, and otherwise opened in PreAddVideoActivity.
 */
package com.mivara.dancelog.ui.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.views.CircularProgressView;
import com.mivara.dancelog.views.FocusImageView;

import java.io.File;
import java.util.LinkedList;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.filter.hardvideofilter.HardVideoGroupFilter;
import me.lake.librestreaming.ws.StreamAVOption;
import me.lake.librestreaming.ws.StreamLiveCameraView;
import me.lake.librestreaming.ws.filter.hardfilter.GPUImageBeautyFilter;
import me.lake.librestreaming.ws.filter.hardfilter.WatermarkFilter;
import me.lake.librestreaming.ws.filter.hardfilter.extra.GPUImageCompatibleFilter;

public class RecordActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    private StreamAVOption streamAVOption;

    private StreamLiveCameraView cameraView;

    private CircularProgressView captureBtn;

    private FocusImageView focusIv;

    /**
     * Both limits are in seconds, because the runnable ticks once per second.
     */
    private static final int MIN_TIME = 2;
    private static final int MAX_TIME = 120;
    /**
     * Counts whole seconds elapsed since recording began, and is set back to 0 after each stop.
     */
    private int timeCount = 0;
    private Handler mHandler = new Handler();
    private boolean returnData=false;
    /**
     * A press held for 3.5 s gets ticks at 1, 2 and 3 s, so timeCount is 3 at release. At MAX_TIME
     * it only stops rescheduling; this code does not end the recording.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeCount++;
            captureBtn.setProcess(timeCount);
            if (timeCount < MAX_TIME) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_layout);

        findViews();
        initView();
    }

    private void findViews() {
        cameraView = (StreamLiveCameraView) findViewById(R.id.camera_view);
        captureBtn = (CircularProgressView) findViewById(R.id.btn_capture);
        focusIv = (FocusImageView) findViewById(R.id.focusImageView);
        // 相机设置
        findViewById(R.id.btn_camera_switch).setOnClickListener(this);
        // 退出
        findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        // 相机配置
        initCameraConfig();
        // 点击录像
        captureBtn.setTotal(MAX_TIME);
        captureBtn.setOnTouchListener(this);
    }

    /**
     * 相机配置
     */
    public void initCameraConfig() {
        // Any exception here is swallowed without a message. A failure before setHardVideoFilter
        // leaves the camera view with no filters.
        try {
            streamAVOption = new StreamAVOption();
            cameraView.init(this, streamAVOption);
            LinkedList<BaseHardVideoFilter> files = new LinkedList<>();
            files.add(new GPUImageCompatibleFilter(new GPUImageBeautyFilter()));
            // 加水印
            int screenWidth = streamAVOption.previewHeight;
            int screenHeight = streamAVOption.previewWidth;

            int marginRight = (int) getResources().getDimension(R.dimen.pager_margin_horizontal);
            int marginBottom = (int) getResources().getDimension(R.dimen.pager_margin_horizontal);
            Bitmap localBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_watermark);
            int width = localBitmap.getWidth();
            int height = localBitmap.getHeight();

            // The watermark sits in the bottom-right corner, inset by the margin. For a 720x1280
            // frame, a 30 px margin and a 100x40 bitmap, the rect is left 590, top 1210, right
            // 690, bottom 1250.
            Rect watermarkRect = new Rect(screenWidth - marginRight - width, screenHeight - marginBottom - height, screenWidth - marginRight, screenHeight - marginBottom);
            WatermarkFilter watermarkFilter = new WatermarkFilter(localBitmap, watermarkRect);
            files.add(watermarkFilter);
            cameraView.setHardVideoFilter(new HardVideoGroupFilter(files));
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true for every event consumes ACTION_DOWN, and that is what makes the matching
        // UP or CANCEL reach this listener.
        switch (view.getId()) {
            case R.id.btn_capture:
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.e("ACTION_DOWN====================>");
                        // 按下开始录像
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        LogUtils.e("ACTION_UP====================>");
                        stopRecord();
                        break;
                }
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 切换摄像头
            case R.id.btn_camera_switch:
                cameraView.swapCamera();
                break;
        }
    }

    /**
     * 开始录像
     */
    private void startRecord() {
        // A second down while recording is ignored. The timer starts only if the camera view
        // reports that recording actually began.
        boolean recording = cameraView.isRecord();
        if (!recording) {
            cameraView.startRecord();
            if (cameraView.isRecord()) {
                mHandler.postDelayed(runnable, 1000);
            }
        }
    }

    /**
     * 停止录像
     */
    private void stopRecord() {
        boolean recording = cameraView.isRecord();
        if (recording) {
            // stopRecord returns the path of the recorded file, which is used below.
            String result = cameraView.stopRecord();
            captureBtn.setProcess(0);
            mHandler.removeCallbacks(runnable);
            // 录制时间太短
            if (timeCount < MIN_TIME) {
                Toast.makeText(this, "录像时间不能小于" + MIN_TIME + "S", Toast.LENGTH_SHORT).show();
                File file = new File(result);
                if (file.exists()) {
                    file.delete();
                }
            } else {
                LogUtils.e("path=============>" + result);
                try {
                    File file = new File(result);
                    LogUtils.i("hrx", "--" + file.exists() + result);
                } catch (Exception e) {

                }
                // actionToView does not set this extra, so only launches through startForResult
                // can make it true.
                returnData = getIntent().getBooleanExtra("returnData", false);
                if (returnData){
                    Intent intent=new Intent();
                    intent.putExtra("data",result);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    startActivity(PreAddVideoActivity.actionToView(this,result,PreAddVideoActivity.ACTION_COMPRESS));
                }
            }
            // Resetting here makes the next press count from zero.
            timeCount = 0;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Errors from destroy are ignored. The callbacks are removed so the runnable cannot touch
        // captureBtn after the activity is gone.
        try {
            cameraView.destroy();
        } catch (Exception e) {

        }
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    public static Intent actionToView(Context context) {
        return new Intent(context, RecordActivity.class);
    }
    /**
     * Starts recording for a result; with returnData true, the recorded path comes back as the
     * "data" extra with RESULT_OK.
     */
    public static void startForResult(AppCompatActivity context,boolean returnData,int requestCode) {
        Intent intent=new Intent(context, RecordActivity.class);
        intent.putExtra("returnData",returnData);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }
}
