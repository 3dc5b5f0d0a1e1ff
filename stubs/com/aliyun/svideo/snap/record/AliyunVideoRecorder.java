/*
 * Stand-in for the Aliyun short-video SDK's recorder screen (not served by any registry). There
 * is no camera SDK here, so the screen hands the recording to the device's camera app
 * (MediaStore.ACTION_VIDEO_CAPTURE, limited to the "max_duration" extra, in ms) and returns the
 * clip it gets back: RESULT_OK with "result_type" 4002 and the clip's file path under
 * "output_path". A clip that comes back as a content Uri is copied into the app's cache directory
 * first. A cancelled capture, or no camera app, returns RESULT_CANCELED. The other settings are
 * accepted and not used.
 */
package com.aliyun.svideo.snap.record;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

public class AliyunVideoRecorder extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private static final int RESULT_TYPE_RECORD = 4002;

    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        Intent intent = new Intent(activity, AliyunVideoRecorder.class);
        intent.putExtra("max_duration", param.getMaxDuration());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        int maxDuration = getIntent().getIntExtra("max_duration", 0);
        if (maxDuration > 0) {
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration / 1000);
        }
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        String path = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = StorageUtils.toFilePath(this, data.getData(), "record_");
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("result_type", RESULT_TYPE_RECORD);
            result.putExtra("output_path", path);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
