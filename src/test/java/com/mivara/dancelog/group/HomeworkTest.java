/*
 * Robolectric tests for homework: browsing the daily list, replying by text and by voice
 * (including an upload whose auth expires), submitting daily and course homework with a video, and
 * a teacher paging, replying to and scoring homework. The helpers drive the views as a user would.
 * `popup` taps a row's popup action, `type` and `speak` work the audio/text input by child index,
 * and `pickVideo` answers the album intent. `homework` and `shown` read back what the server
 * stored and what the list shows, so every check goes through the live seed section and the real
 * adapters.
 */
package com.mivara.dancelog.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.EditHomeworkActivity;
import com.mivara.dancelog.ui.activity.HomeworkActivity;
import com.mivara.dancelog.ui.activity.WatchHomeworkActivity;
import com.mivara.dancelog.views.CheckBoxView;
import com.mivara.dancelog.views.ScoreLayout;
import com.mivara.dancelog.views.audio.AudioTextInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest extends GroupTestBase {

    /**
     * The homework array is searched anew on each call, so polling conditions see replies and
     * scores the server adds later. An unknown id fails the test instead of returning null.
     */
    private JSONObject homework(int id) {
        for (Object o : groupData().getJSONArray("homework")) if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        throw new AssertionError("no homework " + id);
    }

    /**
     * Waits until the adapter holds at least n items, then `rows` lays the list out 20000 px tall
     * so all loaded rows are bound as children. Only children with a `tv_desc` view count as
     * homework rows, so any other child is dropped.
     */
    private static List<View> shown(RecyclerView list, int n) {
        waitFor(n + " homework rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n);
        List<View> out = new ArrayList<>();
        for (View row : rows(list)) if (row.findViewById(R.id.tv_desc) != null) out.add(row);
        return out;
    }

    /**
     * The "mine" page's `dailyHomework` bridge call must open `HomeworkActivity`.
     */
    private HomeworkActivity daily(String token) throws Exception {
        callMine(token, "dailyHomework");
        return next(HomeworkActivity.class);
    }

    /** Taps the row's popup action (left: 评论 / 打分, right: 分享 / 评论). */
    private void popup(View button, boolean left) {
        // The popup is found as the app's latest popup window, so the button has to be clicked
        // first. For `ll_share` the left action is the reply; for `ll_score` the left action
        // scores and the right one replies, as the tests below use them.
        button.performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(left ? R.id.tv_left : R.id.tv_right).performClick();
    }

    private static void type(AudioTextInputView input, String text) {
        // The input must already be shown by a popup's reply action. Child 1 is the text field and
        // child 3 sends, after which the tests wait for the input to hide.
        assertEquals(View.VISIBLE, input.getVisibility());
        ((EditText) input.getChildAt(1)).setText(text);
        input.getChildAt(3).performClick(); // 发送
    }

    /** Holds "按住 说话" for 2 s; the recording (made by MediaRecorder, which writes nothing here) holds audio. */
    private void speak(AudioTextInputView input, byte[] audio) throws Exception {
        // Child 0 switches to voice mode and child 2 is the hold-to-talk button. The record file
        // is read by reflection only after the press, because MediaRecorder writes nothing under
        // Robolectric and the test must put the bytes into the file the view uses. Idling the main
        // looper 2 s before release gives the 2-second duration the voice test asserts.
        input.getChildAt(0).performClick(); // voice mode
        View talk = input.getChildAt(2);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        java.lang.reflect.Field file = AudioTextInputView.class.getDeclaredField("recordFile");
        file.setAccessible(true);
        Files.write(((File) file.get(input)).toPath(), audio);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Picks video in the album (its frame at 1 s is the cover the screen makes). */
    private void pickVideo(EditHomeworkActivity edit, File video) {
        // The frame is registered at 1000 × 1000 µs, which is 1 s, so the retriever returns a
        // 64×48 bitmap for the cover. The cover showing hides `ll_none`, which is why the wait
        // below ends on that.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000 * 1000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        edit.findViewById(R.id.video_edit).findViewById(R.id.ll_none).performClick();
        chooseInDialog(0); // 从相册上传
        Intent album = nextStarted();
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        View none = edit.findViewById(R.id.video_edit).findViewById(R.id.ll_none);
        waitFor("the cover shown", () -> none.getVisibility() != View.VISIBLE);
    }

    @Test
    public void browseDailyHomeworkAndReplyOnceByText() throws Exception {
        HomeworkActivity hw = daily("tok-tom-1002");
        RecyclerView list = hw.findViewById(R.id.recycler);
        // The first page holds 20 rows out of the 23 public items.
        List<View> rows = shown(list, 20);
        assertEquals(20, rows.size()); // a page of the 23 public items
        assertTrue(texts(rows.get(0)).contains("Cha-cha basic step, day 3"));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.rv_comment).getVisibility()); // Coach Wang's reply
        assertTrue(texts(rows.get(1)).contains("My first rumba walk"));

        // The second row is homework 902, so this reply must land in its replies, and after the
        // reload that row shows its comment list.
        popup(rows.get(1).findViewById(R.id.ll_share), true);
        AudioTextInputView input = hw.findViewById(R.id.audio_text_input);
        type(input, "Feels smoother now");
        waitFor("the reply", () -> input.getVisibility() == View.GONE);
        assertEquals("Feels smoother now", homework(902).getJSONArray("replies").getJSONObject(0).getString("text"));
        assertEquals(View.VISIBLE, shown(list, 20).get(1).findViewById(R.id.rv_comment).getVisibility());

        // replied from elsewhere meanwhile: the server refuses a second reply
        JSONObject reply = new JSONObject();
        reply.put("user_id", 1002);
        reply.put("text", "first");
        reply.put("create_time", "2026-12-16 08:00:00");
        // A reply by user 1002 is added straight into the live data of homework 901, the first
        // row, so the app's next reply to it is refused with a toast.
        homework(901).getJSONArray("replies").add(reply);
        popup(shown(list, 20).get(0).findViewById(R.id.ll_share), true);
        type(input, "again");
        waitToast("学生作业只能回复一次!");
    }

    @Test
    public void replyByVoiceThroughTheUploadService() throws Exception {
        HomeworkActivity hw = daily("tok-tom-1002");
        RecyclerView list = hw.findViewById(R.id.recycler);
        popup(shown(list, 20).get(1).findViewById(R.id.ll_share), true);
        speak(hw.findViewById(R.id.audio_text_input), "voice-bytes".getBytes());
        waitFor("the voice reply", () -> !homework(902).getJSONArray("replies").isEmpty());
        JSONObject reply = homework(902).getJSONArray("replies").getJSONObject(0);
        // The duration "2" follows from the 2 s the `speak` helper holds the button; the stored
        // audio keeps an `.m4a` name.
        assertEquals("2", reply.getString("audio_duration"));
        assertTrue(reply.getString("audio").endsWith(".m4a"));
    }

    @Test
    public void aVoiceReplyWhoseAuthExpiresIsUploadedAndSentOnce() throws Exception {
        HomeworkActivity hw = daily("tok-tom-1002");
        RecyclerView list = hw.findViewById(R.id.recycler);
        popup(shown(list, 20).get(1).findViewById(R.id.ll_share), true);
        // After the reply appears, the test waits a further 3 s of wall time so any retried upload
        // can finish. Exactly one reply and no refusal toast show that the retry sent the reply
        // only once.
        server.store().expireUploadAuths(); // the auth handed out expires before the upload: it asks for a fresh one
        speak(hw.findViewById(R.id.audio_text_input), "voice-bytes".getBytes());
        waitFor("the voice reply", () -> !homework(902).getJSONArray("replies").isEmpty());
        long end = System.currentTimeMillis() + 3000;
        waitFor("the uploads to end", () -> System.currentTimeMillis() > end);
        assertEquals(1, homework(902).getJSONArray("replies").size());
        assertNotEquals("学生作业只能回复一次!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitDailyHomeworkWithItsVideo() throws Exception {
        HomeworkActivity hw = daily("tok-tom-1002");
        hw.findViewById(R.id.tv_upload).performClick();
        Intent open = nextStarted();
        EditHomeworkActivity edit = launch(EditHomeworkActivity.class, open);
        // Daily homework hides the visibility choice; the course test below shows it.
        assertEquals(View.GONE, edit.findViewById(R.id.checkbox_view).getVisibility());

        // Submitting checks the text first, then the video, and each failure shows its own toast.
        edit.findViewById(R.id.tv_push).performClick();
        assertEquals(edit.getString(R.string.text_hw_input), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_input)).setText("Rumba walk, second try");
        edit.findViewById(R.id.tv_push).performClick();
        assertEquals(edit.getString(R.string.text_hw_input_video), ShadowToast.getTextOfLatestToast());

        pickVideo(edit, picture("rumba.mp4", "rumba-video-bytes".getBytes()));
        edit.findViewById(R.id.tv_push).performClick();
        waitToast(edit.getString(R.string.success_release));
        assertTrue(edit.isFinishing());
        JSONArray all = groupData().getJSONArray("homework");
        JSONObject mine = all.getJSONObject(all.size() - 1);
        assertEquals("Rumba walk, second try", mine.getString("text"));
        // Daily homework is stored with course id 0. The video keeps the picked file's name, and
        // the cover's name is built from it with a `_thumb.jpg` ending.
        assertEquals(0, mine.getIntValue("course_id"));
        assertTrue(mine.getString("video").endsWith("rumba.mp4"));
        assertTrue(mine.getString("video_pic").contains("rumba_thumb.jpg"));
    }

    @Test
    public void courseHomeworkAsksWhoMaySeeIt() throws Exception {
        Activity main = start("tok-lily-1001");
        // `EditHomeworkActivity.start` takes an `AppCompatActivity` and a course id, here 301.
        EditHomeworkActivity.start((androidx.appcompat.app.AppCompatActivity) main, 301);
        EditHomeworkActivity edit = next(EditHomeworkActivity.class);
        ((EditText) edit.findViewById(R.id.et_input)).setText("Box step");
        edit.findViewById(R.id.tv_push).performClick();
        // With the text filled in, the missing visibility choice is reported next. Child 1 selects
        // value 0, which is stored as `is_show` "0".
        assertEquals(edit.getString(R.string.text_is_show), ShadowToast.getTextOfLatestToast());
        CheckBoxView visible = edit.findViewById(R.id.checkbox_view);
        ((ViewGroup) visible).getChildAt(1).performClick(); // 不公开
        assertEquals(0, visible.getSelected());
        pickVideo(edit, picture("box.mp4", "box-step-video".getBytes()));
        edit.findViewById(R.id.tv_push).performClick();
        waitToast(edit.getString(R.string.success_release));
        // Course homework goes to the course section's tasks, not the group homework array, with
        // the signed-in user as student 1001.
        JSONArray all = server.store().section("course").getJSONArray("tasks"); // the course's homework (GET_COURSE_TASK)
        JSONObject mine = all.getJSONObject(all.size() - 1);
        assertEquals(301, mine.getIntValue("course_id"));
        assertEquals("0", mine.getString("is_show"));
        assertEquals(1001, mine.getIntValue("student_id"));
    }

    @Test
    public void teacherReviewsScoresAndReplies() throws Exception {
        callMine("tok-wang-1003", "checkHomework");
        WatchHomeworkActivity watch = next(WatchHomeworkActivity.class);
        ViewPager pager = watch.findViewById(R.id.view_pager);
        RecyclerView all = pager.getChildAt(0).findViewById(R.id.recycler);
        // The first page shows 20 of the 24 daily items, and scrolling to the end must load the
        // remaining 4.
        assertEquals(20, shown(all, 20).size()); // a page of the 24 daily items
        scrollToEnd(all);
        waitFor("the next page", () -> all.getAdapter().getItemCount() >= 24);

        // The pager builds pages as they come near, so the test waits until three pages exist
        // before reading the third one's list.
        pager.setCurrentItem(2); // 未批阅
        waitFor("the unreviewed page", () -> pager.getChildCount() == 3);
        RecyclerView unread = ((ViewGroup) pager.getChildAt(2)).findViewById(R.id.recycler);
        List<View> rows = shown(unread, 5);
        assertTrue(texts(rows.get(0)).contains("My first rumba walk"));
        // The right action on `ll_score` is the reply, so the teacher's text lands in homework 902
        // under user 1003.
        popup(rows.get(0).findViewById(R.id.ll_score), false);
        type(watch.findViewById(R.id.audio_text_input), "Good posture, longer steps please");
        waitFor("the teacher's reply", () -> !homework(902).getJSONArray("replies").isEmpty());
        assertEquals(1003, homework(902).getJSONArray("replies").getJSONObject(0).getIntValue("user_id"));

        // scored last: a score reloads the unreviewed page, which then no longer holds it
        popup(shown(unread, 1).get(0).findViewById(R.id.ll_score), true);
        ScoreLayout stars = ShadowDialog.getLatestDialog().findViewById(R.id.score_layout);
        // Four stars are submitted, and the server stores a score of 4.
        stars.setStar(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        waitToast(watch.getString(R.string.text_score_success));
        assertEquals(4, homework(902).getIntValue("score"));
    }
}
