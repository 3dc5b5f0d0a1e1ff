/*
 * Tests the live room list: tag browsing with paging, the ad banner, starting one's own booked
 * room, the push button for each role, deep entry through "authId", name search, sharing a poster
 * under the storage permission, and the next-class reminder raised by NearClassEvent. Row counts
 * include two replay rows after the rooms. So a first page of 20 shows as 22, a one-room search as
 * 3 and a search with no match as 2. Tests steer the server by editing room records and tokens in
 * the test store. They then check the intents started by taps and the toasts shown.
 */
package com.mivara.dancelog.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePushActivity;
import com.mivara.dancelog.ui.activity.CreateLiveActivity;
import com.mivara.dancelog.ui.activity.LiveIntroActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.views.FlowLayout;

import com.mivara.dancelog.event.NearClassEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveMainActivityTest extends LiveTestBase {

    /**
     * Reads the title of the row at position; row is expected to return a bound row.
     */
    private static String titleAt(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void browseRoomsByTagPagedWithReplaysAndOpenARoom() {
        LiveMainActivity list = openList(LILY, null);
        RecyclerView rv = recycler(list);
        // 21 booked or live rooms under the first tag ("all"), 20 a page, then the 2 replays
        waitFor("the first page", () -> count(rv) == 22);
        FlowLayout tags = list.findViewById(R.id.flow_layout);
        // The flow layout holds one view for each tag, four in all.
        assertEquals(4, tags.getChildCount());
        assertEquals("Latin basics live", titleAt(rv, 0));
        scrollToEnd(list);
        // Scrolling loads the 21st room, so the list holds 21 + 2 = 23 rows.
        waitFor("the second page", () -> count(rv) == 23);

        tags.getChildAt(3).performClick(); // Ballet
        // Six ballet rooms plus the same two replay rows.
        waitFor("the ballet rooms", () -> count(rv) == 6 + 2);
        assertEquals("Ballet morning (booking)", titleAt(rv, 0));

        row(rv, 0).findViewById(R.id.iv).performClick();
        Intent intro = started(LiveIntroActivity.class);
        assertEquals("8004", intro.getStringExtra("room_id"));
        // State 0 marks a booked room; the default −1 would mean no state was sent.
        assertEquals(0, intro.getIntExtra("state", -1)); // booked
        // The price is passed in hundredths: 1990 is the 19.9 that the intro shows.
        assertEquals(1990, intro.getIntExtra("price", 0));
        assertFalse(intro.getBooleanExtra("ispay", true));
    }

    @Test
    public void adPictureOpensItsPageAndClosingHidesItForGood() {
        LiveMainActivity list = openList(LILY, null);
        View ad = list.findViewById(R.id.rl_ad);
        // The banner becomes visible only after its data arrives.
        waitFor("the ad", () -> ad.getVisibility() == View.VISIBLE);
        list.findViewById(R.id.ad_image).performClick();
        started(WebFullActivity.class);
        list.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        list.finish();

        // A new instance still hides the banner, so the choice to close it outlives the first
        // screen.
        LiveMainActivity again = launch(LiveMainActivity.class, new Intent(app, LiveMainActivity.class));
        waitFor("the rooms", () -> count(recycler(again)) > 0);
        assertEquals(View.GONE, again.findViewById(R.id.rl_ad).getVisibility());
    }

    @Test
    public void myOwnRoomStartsOnlyFromItsBookedTime() {
        // WANG owns room 8005, booked at a time still ahead.
        grantLivePermissions();
        LiveMainActivity list = openList(WANG, null);
        waitFor("the first page", () -> count(recycler(list)) == 22);
        EditText search = list.findViewById(R.id.et_search);
        search.setText("WANG05");
        // The search runs on the keyboard's search action, not on a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = recycler(list);
        // One room plus the two replays.
        waitFor("my room", () -> count(rv) == 1 + 2);
        row(rv, 0).findViewById(R.id.iv).performClick();
        assertEquals("未到预约时间不能开播", toast());
        noScreenStarted();

        // appoint_time is in seconds, and 60 s ago makes the booking due.
        room("8005").put("appoint_time", System.currentTimeMillis() / 1000 - 60);
        search.setText("WANG05");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("my room again", () -> count(rv) == 3);
        try {
            Thread.sleep(600); // the list's fast-tap guard
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        row(rv, 0).findViewById(R.id.iv).performClick();
        Intent push = started(LivePushActivity.class);
        assertEquals("8005", push.getStringExtra("room_id"));
        // Starting the room from the list also marks it as on in the store.
        assertEquals("on", room("8005").getString("live_status"));
    }

    @Test
    public void startABroadcastDependsOnTheRoleAndTheMallNeedsASignIn() {
        LiveMainActivity list = openList(WANG, null);
        waitFor("the rooms", () -> count(recycler(list)) == 22);
        settle(); // the list's own role answer
        list.findViewById(R.id.tv_push).performClick();
        started(CreateLiveActivity.class);
        // im_drmp opens its page in WebFullActivity.
        list.findViewById(R.id.im_drmp).performClick();
        started(WebFullActivity.class);
        list.finish();

        signIn("LOGIN", LILY);
        LiveMainActivity lily = launch(LiveMainActivity.class, new Intent(app, LiveMainActivity.class));
        // The role is stored under "live_auth"; 0 is the value for LILY, and −1 means not yet
        // written.
        waitFor("the role", () -> com.mivara.dancelog.utils.PreferencesUtils.getInt(app, "live_auth", -1) == 0);
        lily.findViewById(R.id.tv_push).performClick();
        Intent apply = started(WebFullActivity.class);
        // Role 0 sends the push button to the application page instead of CreateLiveActivity.
        assertTrue(apply.getStringExtra("url").contains("institution-apply-status"));

        LoginUtils.setToken(app, server.store().visitorToken()); // signed out: the visitor token
        lily.findViewById(R.id.tv_push).performClick();
        started(LoginActivity.class);
    }

    @Test
    public void deepEntryWithCodeAndPasswordOpensTheFirstHitAndCloses() {
        // With a code and a password, the intro gets both along with "show" set to true, and the
        // list closes.
        LiveMainActivity list = openList(TOM, new Intent().putExtra("authId", "ANNA03").putExtra("password", "246810"));
        Intent intro = started(LiveIntroActivity.class);
        assertEquals("8003", intro.getStringExtra("room_id"));
        assertEquals("246810", intro.getStringExtra("password"));
        assertTrue(intro.getBooleanExtra("show", false));
        assertTrue(list.isFinishing());
    }

    @Test
    public void searchByNameListsTheHitsAndAMissShowsNothing() {
        LiveMainActivity list = openList(TOM, new Intent().putExtra("authId", "kevin"));
        // A name match also opens the first hit, but unlike the code-and-password entry the list
        // stays open.
        Intent intro = started(LiveIntroActivity.class); // the first hit opens, the list stays
        assertEquals("8002", intro.getStringExtra("room_id"));
        assertFalse(list.isFinishing());
        RecyclerView rv = recycler(list);
        EditText search = list.findViewById(R.id.et_search);
        search.setText("Kevin");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Ten of Kevin's rooms plus the two replays.
        waitFor("Kevin's rooms", () -> count(rv) == 10 + 2);

        search.setText("no such room");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the miss", () -> count(rv) == 2);
        noScreenStarted();
    }

    @Test
    public void shareARoomPosterNeedsTheStoragePermission() {
        LiveMainActivity list = openList(LILY, null);
        RecyclerView rv = recycler(list);
        waitFor("the rooms", () -> count(rv) == 22);
        View share = list.findViewById(R.id.dialogs);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        row(rv, 0).findViewById(R.id.iv_share).performClick();
        // The permission answer is fed in directly with a denial, as if the system dialog had been
        // refused.
        list.onRequestPermissionsResult(LiveMainActivity.REQUEST_CODE_STORAGE_PERMISSIONS, storage,
                new int[]{PackageManager.PERMISSION_DENIED});
        // When the permission is denied, the poster stays hidden and a dialog is shown in its
        // place.
        assertEquals(View.GONE, share.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // "go to the settings"
        ShadowDialog.getLatestDialog().dismiss();

        // Once the permission is granted, the same tap shows the poster without asking.
        shadowOf(app).grantPermissions(storage);
        row(rv, 0).findViewById(R.id.iv_share).performClick();
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals("房号:8001", ((TextView) share.findViewById(R.id.tv_room)).getText().toString());
        share.findViewById(R.id.tv_wechat).performClick();
        // The share reports success with a toast and then hides the poster.
        waitFor("the share", () -> app.getString(R.string.share_success).equals(toast()));
        assertEquals(View.GONE, share.getVisibility());

        row(rv, 1).findViewById(R.id.iv_share).performClick();
        // onKeyDown returning true means Back was consumed by the open poster.
        assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, share.getVisibility()); // Back closes the poster, not the list
        assertFalse(list.isFinishing());
    }

    @Test
    public void nextClassReminderShowsTheNextLessonAndTheTeachersOtherCourses() {
        LiveMainActivity list = openList(LILY, null);
        // 701 names the course whose next lesson the reminder shows.
        EventBus.getDefault().post(new NearClassEvent(701));
        // The dialog appears before its other-courses section is filled, so the wait covers that
        // section too.
        waitFor("the reminder", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_other) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_other).getVisibility() == View.VISIBLE);
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("Rumba from zero · Lesson 4: spot turns", ((TextView) reminder.findViewById(R.id.tv_title)).getText().toString());
        // Two other courses by the same teacher.
        assertEquals(2, ((RecyclerView) reminder.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        reminder.findViewById(R.id.ll_close).performClick();
        assertFalse(reminder.isShowing());

        EventBus.getDefault().post(new NearClassEvent(999)); // a course the server doesn't know
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No new dialog was made: the latest is still the closed reminder.
        assertTrue(ShadowDialog.getLatestDialog() == reminder);
    }
}
