/*
 * Tests the course detail screen for Lily, for Tom and signed out: its details, which lesson
 * plays, the pay sheet, and the paths that need a login or a share. Playback is observed through
 * GlobalPlayerConfig.mUrlPath, which waitPlaying polls until it names the expected file on the
 * test server. The test completes a purchase itself by adding a row to the server's bought list
 * and posting a PayRefreshEvent, then checks that the page reloads into the full lesson.
 */
package com.mivara.dancelog.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig;
import com.mivara.dancelog.R;
import com.mivara.dancelog.event.PayRefreshEvent;
import com.mivara.dancelog.model.BasePayInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.PayActivity;
import com.mivara.dancelog.ui.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A tall screen, so that every lesson row and the sections below them are laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CourseDetailActivityTest extends CourseTestBase {

    private void waitPlaying(String file) {
        // Compares the player's current URL with baseUrl + "video/" + file;
        // waitPlaying("lesson-101.mp4") waits for baseUrl + "video/lesson-101.mp4".
        waitFor(file, () -> (server.baseUrl() + "video/" + file).equals(GlobalPlayerConfig.mUrlPath));
    }

    private static View root(CourseDetailActivity screen) {
        return screen.getWindow().getDecorView();
    }

    /** Taps the row of the lessons tab with that name. */
    private static void lesson(CourseDetailActivity screen, String name) {
        ((View) text(root(screen), name).getParent()).performClick();
    }

    @Test
    public void opensTheCourseAndPlaysItsFirstLessonWithTheAuthorsOtherCourses() {
        CourseDetailActivity screen = openCourse("tok-lily-1001", 1);
        // The course title sits in tv_level and the author's name in tv_name.
        assertEquals("Street dance basics", ((TextView) screen.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("Coach Wang", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        waitPlaying("lesson-101.mp4");
        assertTrue(screen.findViewById(R.id.rl_play_layout).isShown());
        // the play was recorded and the count read again
        TextView watched = screen.findViewById(R.id.tv_num);
        // The pattern accepts any count from 5201 to 5209 followed by 人观看, so the reloaded text
        // passes without an exact number being fixed.
        waitFor("the play counted", () -> watched.getText().toString().matches("520[1-9]人观看"));
        // These lookups cover the author's other-courses section and one of its titles.
        text(root(screen), "他的课程");
        text(root(screen), "Hip-hop grooves");
        assertTrue(text(root(screen), "3. Side steps").isShown());
        waitFor("the activity banner", () -> screen.findViewById(R.id.ad_image) != null && screen.findViewById(R.id.ad_image).isShown());
        assertTrue(screen.findViewById(R.id.ll_look_live_list).isShown());
        assertTrue(screen.findViewById(R.id.ll_yy).isShown());
        // The share reward text is shown together with its amount.
        assertTrue(text(root(screen), "分享赚¥12.5").isShown());
    }

    @Test
    public void lessonsPlayByWhatTheUserMayWatch() {
        CourseDetailActivity screen = openCourse("tok-lily-1001", 1);
        waitPlaying("lesson-101.mp4");

        lesson(screen, "4. First combo"); // not bought: the trial, with the pay bar
        waitPlaying("trial-104.mp4");
        // An unbought lesson's trial brings up both the pay bar and the bottom bar.
        assertTrue(screen.findViewById(R.id.rl_pay_layout).isShown());
        assertTrue(screen.findViewById(R.id.ll_bottom).isShown());

        lesson(screen, "3. Side steps"); // bought
        waitPlaying("lesson-103.mp4");
        assertFalse(screen.findViewById(R.id.rl_pay_layout).isShown());

        lesson(screen, "2. Bounce"); // free after sharing: asks for the share
        waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_share) != null);
        // The share-gated lesson does not start, and the player still holds lesson 103.
        assertEquals(server.baseUrl() + "video/lesson-103.mp4", GlobalPlayerConfig.mUrlPath);
    }

    @Test
    public void mirrorWantsAPlayingLesson() {
        CourseDetailActivity screen = openCourse("tok-tom-1002", 6); // its first lesson waits for a share
        text(root(screen), "0. Fan warm-up");
        screen.findViewById(R.id.iv_d_mirror).performClick();
        // The mirror icon needs a playing lesson and refuses with a toast when none plays.
        assertEquals("请先播放!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingLessonsOpensThePaymentAndReloadsAfterIt() {
        CourseDetailActivity screen = openCourse("tok-tom-1002", 1);
        waitPlaying("lesson-101.mp4");
        screen.findViewById(R.id.ll_pay).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        TextView total = sheet.findViewById(R.id.tv_dialog_number);

        sheet.findViewById(R.id.tv_dialog_pay).performClick(); // nothing checked
        // Paying with no lesson checked is refused with a toast.
        assertEquals(app.getString(R.string.text_course_select), ShadowToast.getTextOfLatestToast());

        sheet.findViewById(R.id.tv_chouse_all).performClick();
        // tv_chouse_all toggles: the first tap checks every row in the sheet and the second clears
        // them all, so only lesson 4 is chosen after its row is tapped.
        assertEquals("¥29.80", total.getText().toString());
        sheet.findViewById(R.id.tv_chouse_all).performClick();
        assertEquals("¥0.00", total.getText().toString());
        ((View) text(sheet.getWindow().getDecorView(), "4. First combo").getParent()).performClick();
        assertEquals("¥19.90", total.getText().toString());

        sheet.findViewById(R.id.tv_dialog_pay).performClick();
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay intent carries type 2 and the single chosen lesson as a BasePayInfo list.
        assertEquals(2, pay.getIntExtra("type", 0));
        List<BasePayInfo> items = (List<BasePayInfo>) pay.getSerializableExtra("data");
        assertEquals(1, items.size());
        assertEquals(104, items.get(0).id);
        assertEquals("4. First combo", items.get(0).title);

        // the payment (issue of PayActivity) buys the lesson and tells the page
        JSONObject bought = new JSONObject();
        bought.put("user_id", 1002);
        bought.put("lesson_id", 104);
        // Marks lesson 104 as bought by Tom's user id 1002 in the server store.
        server.store().section("course").getJSONArray("bought").add(bought);
        // The event makes the detail page reload, after which it plays the full lesson 104 and
        // hides the pay bar.
        EventBus.getDefault().post(new PayRefreshEvent(true, 104));
        waitPlaying("lesson-104.mp4");
        assertFalse(screen.findViewById(R.id.rl_pay_layout).isShown());
    }

    @Test
    public void signedOutBuyingAsksForTheLogin() {
        CourseDetailActivity screen = openCourse(null, 1);
        waitPlaying("lesson-101.mp4");
        screen.findViewById(R.id.ll_pay).performClick();
        // When signed out, the pay button starts the login screen.
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
