/*
 * Stand-in for the Aliyun short-video SDK's pick-and-crop screen (not served by any registry).
 * There is no video editor here: the screen lets the user pick a video with the system picker
 * (ACTION_GET_CONTENT, video/*) and returns it uncut: RESULT_OK with "result_type" 4001 and the
 * picked file's path under both "crop_path" (the cropped clip) and "file_path" (the original). A
 * video that comes back as a content Uri is copied into the app's cache directory first. A
 * cancelled pick, or no picker, returns RESULT_CANCELED. The crop settings are accepted and not
 * used.
 */
package com.aliyun.svideo.snap.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

public class AliyunVideoCropActivity extends Activity {
    /** Crop to fill the frame, cutting off what sticks out. */
    public static final VideoDisplayMode SCALE_CROP = VideoDisplayMode.FILL;
    /** Fit the whole picture into the frame, filling the rest. */
    public static final VideoDisplayMode SCALE_FILL = VideoDisplayMode.SCALE;

    private static final int REQUEST_PICK = 1;
    private static final int RESULT_TYPE_CROP = 4001;

    public static void startCropForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        activity.startActivityForResult(new Intent(activity, AliyunVideoCropActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("video/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        String path = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = StorageUtils.toFilePath(this, data.getData(), "crop_");
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("result_type", RESULT_TYPE_CROP);
            result.putExtra("crop_path", path);
            result.putExtra("file_path", path);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
