/*
 * Robolectric tests of the hold-to-record screen. Pressing the capture button starts recording
 * into a file held by the activity's camera view, and lifting or cancelling the touch stops it. A
 * clip long enough then starts the preview screen with its path; a short one is deleted. hold
 * dispatches raw touch events and advances the paused main looper between them, so recording time
 * passes without real waiting, and the camera view's private fields are read by reflection.
 */
package com.mivara.dancelog.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.video.PreAddVideoActivity;
import com.mivara.dancelog.ui.video.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Hold-to-record with the beauty filter and watermark (ui.video.RecordActivity, from its own start). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RecordActivityTest extends VideoTestBase {

    /** Holds the capture button for seconds and lets go; returns the file the camera recorded to. */
    private static File hold(RecordActivity a, int seconds) {
        View capture = a.findViewById(R.id.btn_capture);
        capture.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Read between down and up, so the path is the file this press is recording to.
        File clip = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "cameraView"), "recordFile");
        // Advancing the main looper runs every timer due in that span; for seconds 3 it advances
        // 3100 ms, the extra 100 ms keeping the held time off the exact whole second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 100));
        capture.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        return clip;
    }

    @Test
    public void aHeldClipWithFiltersOpensThePreview() {
        RecordActivity a = launch(RecordActivity.class, RecordActivity.actionToView(app));
        // A non-null filter on the camera view right after launch shows the filters were set up
        // before any recording.
        assertNotNull("beauty and watermark filters", ReflectionHelpers.getField(ReflectionHelpers.getField(a, "cameraView"), "filter"));
        File clip = hold(a, 3);
        assertTrue(clip.exists());
        Intent preview = nextStarted();
        assertEquals(PreAddVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), preview.getStringExtra("videoPath"));
    }

    @Test
    public void aCancelledHoldEndsTheClipLikeALift() {
        RecordActivity a = launch(RecordActivity.class, RecordActivity.actionToView(app));
        View capture = a.findViewById(R.id.btn_capture);
        capture.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // ACTION_CANCEL, sent when the gesture is taken away from the view, must end recording
        // just like ACTION_UP: isRecord turns false and the preview starts.
        capture.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertFalse((boolean) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(a, "cameraView"), "isRecord"));
        assertEquals(PreAddVideoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aClipUnderTwoSecondsIsDropped() {
        RecordActivity a = launch(RecordActivity.class, RecordActivity.actionToView(app));
        // One second (1100 ms held) is under the two-second minimum: the toast shows, the recorded
        // file is removed and no screen is started.
        File clip = hold(a, 1);
        assertEquals("录像时间不能小于2S", ShadowToast.getTextOfLatestToast());
        assertFalse(clip.exists());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
