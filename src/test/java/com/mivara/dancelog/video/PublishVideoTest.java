/*
 * Robolectric tests of publishing a clip from the feed's add button. The add menu chooses between
 * shooting and uploading, and the recorder's or cropper's answer is played back with
 * receiveResult. The publish screen's submit is then checked against the video section of the
 * server store. choose resets a static tap guard and grants camera, audio and storage permissions
 * before tapping add, so it can be called more than once in one test. shoot is choose with row 1,
 * plus a check that the recorder was started. Clip files are written to the cache dir and given
 * one frame through ShadowMediaMetadataRetriever, so a frame can be read from them.
 */
package com.mivara.dancelog.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.snap.crop.SnapMediaActivity;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.video.AddVideoActivity;
import com.mivara.dancelog.ui.video.VideoListActivity;
import com.mivara.dancelog.ui.video.VideoPalyListFragment;
import com.mivara.dancelog.views.ListLayout.ListLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Shooting a clip from the feed's add button and publishing it (AddVideoActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PublishVideoTest extends VideoTestBase {

    /** A vip opens the feed, taps add and chooses menu row (0 upload, 1 shoot); returns the screen started. */
    private Intent choose(VideoPalyListFragment feed, int row) {
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastActivityName", null); // no tap of an earlier test counts
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The add button is awaited until visible, since clicking a hidden view would not open the
        // menu.
        View add = feed.getView().findViewById(R.id.iv_video_add);
        waitFor("the add button", () -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // getLatestDialog returns the dialog opened by this tap, so no other dialog may appear
        // between the click and this line.
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ListLayout) menu.findViewById(R.id.layout_list)).getChildAt(row).performClick();
        return nextScreen();
    }

    private Intent shoot(VideoPalyListFragment feed) {
        Intent record = choose(feed, 1);
        assertEquals(AliyunVideoRecorder.class.getName(), record.getComponent().getClassName());
        return record;
    }

    @Test
    public void aShotClipIsUploadedAndPublished() throws Exception {
        VideoPalyListFragment feed = (VideoPalyListFragment) openDiscover(WANG, 0);
        Intent record = shoot(feed);
        File clip = new File(app.getCacheDir(), "record_1.mp4");
        // The file's bytes are not read as video; a 72x128 frame is registered for its path at
        // 1000 * 1000 microseconds, i.e. one second.
        Files.write(clip.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000 * 1000, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        // result_type 4002 with output_path is the recorder's answer for a shot clip; the upload
        // test uses 4001 with crop_path and file_path.
        shadowOf(main).receiveResult(record, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 4002).putExtra("output_path", clip.getPath()));
        Intent publish = nextScreen();
        assertEquals(AddVideoActivity.class.getName(), publish.getComponent().getClassName());

        AddVideoActivity a = launch(AddVideoActivity.class, publish);
        a.findViewById(R.id.btn).performClick(); // no description
        // Submitting without a description only shows this toast and starts nothing, so the next
        // screen after the second click is the list.
        assertEquals(a.getString(R.string.check_upload_des), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et)).setText("Groove of the day");
        a.findViewById(R.id.btn).performClick();
        Intent list = nextScreen();
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        // The new video is first in the store's array, with the typed name, the uploader id 1003
        // and a URL ending in the file's own name.
        JSONObject v = server.store().section("video").getJSONArray("videos").getJSONObject(0);
        assertEquals("Groove of the day", v.getString("name"));
        assertEquals(1003, v.getIntValue("user_id"));
        assertTrue(v.getString("video_url"), v.getString("video_url").endsWith("/record_1.mp4"));
    }

    /** Upload: the picked and cropped clip opens the publish screen; its auth expires before the upload, which resumes on a fresh one. */
    @Test
    public void aPickedClipIsPublishedAfterItsAuthIsRefreshed() throws Exception {
        VideoPalyListFragment feed = (VideoPalyListFragment) openDiscover(WANG, 0);
        Intent crop = choose(feed, 0);
        assertEquals(SnapMediaActivity.class.getName(), crop.getComponent().getClassName());
        File clip = new File(app.getCacheDir(), "crop_7.mp4");
        Files.write(clip.toPath(), new byte[2048]);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000 * 1000, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("result_type", 4001)
                .putExtra("crop_path", clip.getPath()).putExtra("file_path", clip.getPath()));
        Intent publish = nextScreen();
        // The publish screen gets the cropped path under realpath.
        assertEquals(clip.getPath(), publish.getStringExtra("realpath"));

        AddVideoActivity a = launch(AddVideoActivity.class, publish);
        ((EditText) a.findViewById(R.id.et)).setText("Picked steps");
        // Done after launch, so whatever auth the screen fetched on opening is already expired
        // when submit runs.
        server.store().expireUploadAuths();
        a.findViewById(R.id.btn).performClick();
        assertEquals(VideoListActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("Picked steps", server.store().section("video").getJSONArray("videos").getJSONObject(0).getString("name"));
    }

    @Test
    public void aCancelledShotOrPickPublishesNothing() {
        VideoPalyListFragment feed = (VideoPalyListFragment) openDiscover(WANG, 0);
        Intent record = shoot(feed);
        // A cancel with no data intent only toasts, and each flow has its own cancel text.
        shadowOf(main).receiveResult(record, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.alivc_snap_record_cancel), ShadowToast.getTextOfLatestToast());
        // Calling choose again works because it clears the tap guard that the first tap set.
        Intent crop = choose(feed, 0);
        shadowOf(main).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.alivc_snap_crop_cancel), ShadowToast.getTextOfLatestToast());
    }
}
