/*
 * Robolectric tests of the homework tab on the course page. The teacher's page is opened on that
 * tab by teacherOnHomework, and review taps a row's reply action, which shows the
 * AudioTextInputView. Text replies are typed and sent. Voice replies go through recordVoice, which
 * writes known bytes into the view's recording file while the main looper runs two seconds.
 * replies(task) reads what the server stored for a task, so each reply can be checked end to end,
 * including the uploaded audio. One test holds the store's monitor to hold back the server's
 * answers while the page is closed under a running upload.
 */
package com.mivara.dancelog.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.tv.service.ClingUpnpService;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.EditHomeworkActivity;
import com.mivara.dancelog.ui.activity.PortraitVideoPlayActivity;
import com.mivara.dancelog.views.audio.AudioTextInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The homework tab of the course page: the list, the teacher's filter, text and voice replies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CourseHwFragmentTest extends CourseTestBase {

    /**
     * Searches start at the window's decor view so views inside the tab fragments are reachable.
     */
    private static View root(CourseDetailActivity screen) {
        return screen.getWindow().getDecorView();
    }

    /** The course page of its teacher, on the homework tab. */
    private CourseDetailActivity teacherOnHomework() {
        CourseDetailActivity screen = openCourse("tok-wang-1003", 1);
        tab(screen, "作业");
        // Waiting for a known homework title ensures the list has loaded before the test goes on.
        text(root(screen), "First try of the bounce");
        return screen;
    }

    /** Taps 点评 on the row of that homework. */
    private static void review(CourseDetailActivity screen, String homework) {
        // The title's parent row is the one that holds the reply action.
        View row = (View) text(root(screen), homework).getParent();
        row.findViewById(R.id.ll_comment).performClick();
    }

    /** Waits for a reply line (name: text) on the list. */
    private static void shows(CourseDetailActivity screen, String line) {
        // Spaces and line breaks are collapsed and trimmed, so a reply row compares as the single
        // line "name: text"; only shown views count.
        waitFor(line, () -> all(root(screen), TextView.class).stream()
                .anyMatch(t -> t.isShown() && t.getText().toString().trim().replaceAll("\\s+", " ").equals(line)));
    }

    /**
     * A missing task fails with a clear message instead of a null pointer later on.
     */
    private JSONArray replies(int task) {
        for (Object o : server.store().section("course").getJSONArray("tasks")) {
            if (((JSONObject) o).getIntValue("id") == task) return ((JSONObject) o).getJSONArray("replies");
        }
        throw new AssertionError("no task " + task);
    }

    @Test
    public void theTeacherFiltersByReplyAndRepliesWithText() {
        CourseDetailActivity screen = teacherOnHomework();
        text(root(screen), "Combo, private"); // the teacher sees private work too
        shows(screen, "Coach Wang: Nice rhythm, keep the knees soft");

        // Switching the filter reloads the list asynchronously, so the test waits for the
        // unreplied work to disappear before checking the replied one.
        text(root(screen), "已点评").performClick();
        waitFor("the replied work only", () -> all(root(screen), TextView.class).stream().noneMatch(t -> "First try of the bounce".contentEquals(t.getText())));
        text(root(screen), "My side steps, take a look");
        text(root(screen), "未点评").performClick();
        text(root(screen), "First try of the bounce");

        review(screen, "First try of the bounce");
        AudioTextInputView input = screen.findViewById(R.id.audio_text_input);
        assertTrue(input.isShown());
        // The input's first EditText is its text field.
        all(input, EditText.class).get(0).setText("Good start, bend the knees");
        text(input, "发送").performClick();
        // The reply is checked in the store itself, proving it reached the server.
        waitFor("the reply stored", () -> replies(9002).size() == 1);
        assertEquals("Good start, bend the knees", replies(9002).getJSONObject(0).getString("text"));
        // replied work leaves the "not replied" list and shows its reply under "replied"
        waitFor("the list without it", () -> all(root(screen), TextView.class).stream().noneMatch(t -> "First try of the bounce".contentEquals(t.getText())));
        text(root(screen), "已点评").performClick();
        shows(screen, "Coach Wang: Good start, bend the knees");
    }

    @Test
    public void aHomeworkWithoutTextShowsNoneLeftFromTheRowsEarlierWork() {
        for (Object o : server.store().section("course").getJSONArray("tasks")) {
            if (((JSONObject) o).getIntValue("id") == 9003) ((JSONObject) o).put("text", ""); // handed in as a video only
        }
        CourseDetailActivity screen = teacherOnHomework();
        text(root(screen), "已点评").performClick();
        waitFor("the replied work only", () -> all(root(screen), TextView.class).stream().noneMatch(t -> "First try of the bounce".contentEquals(t.getText())));
        text(root(screen), "未点评").performClick(); // the video-only work takes the first row, which showed the replied one
        text(root(screen), "First try of the bounce");
        assertFalse(all(root(screen), TextView.class).stream().anyMatch(t -> t.isShown() && "My side steps, take a look".contentEquals(t.getText())));
    }

    /** Holds "按住 说话" for two seconds while the microphone writes to the recording file. */
    private static void recordVoice(AudioTextInputView input) throws IOException {
        // Granting the permission up front lets recording start without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        input.getChildAt(0).performClick(); // the microphone mode
        View talk = text(input, "按住 说话");
        // ACTION_DOWN starts the recording; the view's private recordFile is read by reflection to
        // know where to write.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        File file = ReflectionHelpers.getField(input, "recordFile");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 4096 bytes give the upload a known size that the voice test checks on the server.
            out.write(new byte[4096]);
        }
        // Two seconds of main looper time make the recording 2 s long, which the reply later
        // stores as audio_duration "2".
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // ACTION_UP ends the recording and starts the upload and send.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void aVoiceReplyIsUploadedThenSentEvenWhenTheAuthExpires() throws IOException {
        CourseDetailActivity screen = teacherOnHomework();
        review(screen, "First try of the bounce");
        AudioTextInputView input = screen.findViewById(R.id.audio_text_input);
        server.store().expireUploadAuths(); // the auth handed out expires before the upload: it asks for a fresh one
        recordVoice(input);
        waitFor("the voice reply stored", () -> replies(9002).size() == 1);
        JSONObject reply = replies(9002).getJSONObject(0);
        // Stripping the media host leaves the object key under which the server kept the upload.
        String object = reply.getString("audio").replace("http://media-host.example/", "");
        // 4096 is the number of bytes recordVoice wrote, and "2" comes from its two seconds.
        assertEquals(4096, server.store().uploaded(object).length);
        assertEquals("2", reply.getString("audio_duration"));
    }

    @Test
    public void leavingThePageDuringAVoiceUploadEndsTheUploadsCallbacks() throws Exception {
        // the teacher's course page as openCourse opens it, kept with its controller to close it
        CourseDetailActivity.start(home("tok-wang-1003"), 1, true);
        // Binds the cast service the same way openCourse does, because this test builds the
        // activity itself.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ClingUpnpService.class),
                new ComponentName(app, ClingUpnpService.class), Robolectric.buildService(ClingUpnpService.class).create().get().onBind(null));
        // The controller is kept so the page can be paused, stopped and destroyed mid-upload.
        ActivityController<CourseDetailActivity> page = Robolectric.buildActivity(CourseDetailActivity.class, nextStarted()).setup();
        CourseDetailActivity screen = page.get();
        tab(screen, "作业");
        review(screen, "First try of the bounce");
        // Exceptions arrive from background threads, hence a thread-safe list. The default handler
        // is swapped so uncaught crashes are collected, and the finally block restores it for
        // later tests.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            synchronized (server.store()) { // the upload auth is answered only after the recording is handed over
                recordVoice(screen.findViewById(R.id.audio_text_input));
                // Runs the main-thread work the recording posted while the server is still held
                // back.
                ShadowLooper.idleMainLooper();
            }
            // Spins while the main looper has nothing queued, that is, until the server's delayed
            // answer posts work, and fails after 60 s.
            for (long end = System.currentTimeMillis() + 60000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(10)) {
                assertTrue("timed out waiting for the upload auth", System.currentTimeMillis() < end);
            }
            synchronized (server.store()) { // the server stores the sent file only once the page is closed
                waitFor("the file sent", () -> { // the upload's own dialog at 100 %
                    android.app.Dialog upload = ShadowDialog.getLatestDialog();
                    return upload.findViewById(R.id.progress_load) != null
                            && "正在上传音频（100%）".contentEquals(((TextView) upload.findViewById(R.id.tv)).getText());
                });
                // The page is destroyed while the lock is still held, so the server can only
                // finish the upload after the page is gone.
                page.pause().stop().destroy();
            }
            // Waits until some upload entry holds bytes and the uploader thread is no longer
            // running, so any late callback has had its chance to throw.
            waitFor("the file stored", () -> server.store().section("uploads").values().stream().anyMatch(v -> ((JSONObject) v).get("bytes") != null));
            waitFor("the uploader idle", () -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> "vod-upload".equals(t.getName()) && t.getState() == Thread.State.RUNNABLE));
            // Any exception thrown by an upload callback into the destroyed page fails the test.
            assertTrue("no upload callback into the closed page: " + crashes, crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aRecordingWithoutAFileIsNotSent() {
        CourseDetailActivity screen = teacherOnHomework();
        review(screen, "First try of the bounce");
        AudioTextInputView input = screen.findViewById(R.id.audio_text_input);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        input.getChildAt(0).performClick();
        View talk = text(input, "按住 说话");
        // Unlike recordVoice, nothing is written to the recording file, so releasing must show the
        // failure toast and store no reply.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(screen.getString(R.string.get_video_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(replies(9002).isEmpty());
    }

    @Test
    public void voiceRepliesPlayOneAtATime() {
        JSONObject voice = new JSONObject();
        voice.put("user_id", 1003);
        voice.put("text", "");
        voice.put("audio", server.baseUrl() + "vod/voice.m4a");
        // Registers a 3000 ms duration for the URL, so the shadow MediaPlayer completes after
        // three seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "vod/voice.m4a"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        voice.put("audio_duration", "3");
        voice.put("create_time", "2026-05-09 10:00");
        // The reply is added before the page opens, so the first list load shows it.
        replies(9002).add(voice);
        CourseDetailActivity screen = teacherOnHomework();
        // The bubble shows the stored audio_duration followed by a double quote.
        View bubble = text(root(screen), "3\"");
        ((View) bubble.getParent()).performClick();
        View anim = ((View) bubble.getParent()).findViewById(R.id.id_recorder_anim);
        // An AnimationDrawable background marks the note as playing; after playback it must be
        // replaced again.
        assertTrue(anim.getBackground() instanceof android.graphics.drawable.AnimationDrawable);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // the 3 s note has played
        assertFalse(anim.getBackground() instanceof android.graphics.drawable.AnimationDrawable);
    }

    @Test
    public void aBuyerSeesPublicWorkWithoutTheFilterPlaysAVideoAndHandsInHers() throws IOException {
        CourseDetailActivity screen = openCourse("tok-lily-1001", 1);
        tab(screen, "作业(1)"); // a reply to her work
        text(root(screen), "Combo, private"); // her own
        View work = (View) text(root(screen), "First try of the bounce").getParent();
        // A buyer gets no reply filter and no reply action on others' work.
        assertFalse(all(root(screen), TextView.class).stream().anyMatch(t -> "已点评".contentEquals(t.getText())));
        assertFalse(work.findViewById(R.id.ll_comment).isShown());

        work.findViewById(R.id.rl_play).performClick();
        // Tapping play starts the portrait player with the homework's video URL from the test
        // server.
        assertEquals(server.baseUrl() + "video/hw-9002.mp4", next(PortraitVideoPlayActivity.class).getIntent().getStringExtra("path"));

        TextView upload = screen.findViewById(R.id.tv_upload);
        assertEquals("上传作业", upload.getText().toString());
        upload.performClick();
        EditHomeworkActivity edit = next(EditHomeworkActivity.class);
        // The edit screen gets the course id under the extra name "lessionId".
        assertEquals(1, edit.getIntent().getIntExtra("lessionId", 0));
        ((EditText) edit.findViewById(R.id.et_input)).setText("Box step, my take");
        ((ViewGroup) edit.findViewById(R.id.checkbox_view)).getChildAt(0).performClick(); // 公开
        // A small file stands in for the chosen video. A frame registered at 1 s (1000 * 1000
        // microseconds) lets the editor take a cover from it.
        File video = new File(app.getCacheDir(), "box.mp4");
        Files.write(video.toPath(), "box-step-video".getBytes());
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000 * 1000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Granting the storage permissions lets the picker open without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View none = edit.findViewById(R.id.video_edit).findViewById(R.id.ll_none);
        none.performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_list)).getChildAt(0).performClick(); // 从相册上传
        // Delivers the gallery result to the intent the editor just started, pointing at the file.
        shadowOf(edit).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // The empty placeholder hides once the cover is shown.
        waitFor("the cover", () -> none.getVisibility() != View.VISIBLE);
        edit.findViewById(R.id.tv_push).performClick();
        // The editor finishing marks the work as handed in.
        waitFor("handed in", () -> edit.isFinishing());
        tab(screen, "评价"); // back on the homework tab, the list is asked again and holds her work
        tab(screen, "作业(1)");
        text(root(screen), "Box step, my take");
    }
}
