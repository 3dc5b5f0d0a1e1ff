/*
 * Tests Wang's history of past rooms in LiveRecordActivity and the visitor list in
 * WatchLiveRecordActivity under Robolectric, against the shared test server state. The records
 * helper opens the history and waits for the first page of 20 rows. The retry helper taps a row's
 * retry button and confirms the LivePushAgainDialog. Resuming a room depends on server state the
 * tests change with room(): it is refused while another room is open, and it succeeds once that
 * room ends.
 */
package com.mivara.dancelog.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePushActivity;
import com.mivara.dancelog.ui.activity.LiveRecordActivity;
import com.mivara.dancelog.ui.activity.WatchLiveRecordActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.views.LivePushAgainDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveRecordActivityTest extends LiveTestBase {

    /** The host opens the history of past rooms (CreateLiveActivity's "history" button starts it). */
    private LiveRecordActivity records() {
        // The history is started from the main page context that startMain(WANG) returns, so it
        // lists Wang's rooms.
        LiveRecordActivity.start(startMain(WANG));
        LiveRecordActivity a = launch(LiveRecordActivity.class, started(LiveRecordActivity.class));
        // The first page holds 20 rooms; the tests wait for it before reading any row.
        waitFor("the first page", () -> count(recycler(a)) == 20);
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void retry(View row) {
        row.findViewById(R.id.tv_retry).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof LivePushAgainDialog);
        // Confirming asks the server to resume the row's room; the outcome depends on whether
        // another room is still open.
        again.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void pastRoomsPageAndOneResumesOnceNoOtherRoomIsOpen() {
        grantLivePermissions();
        LiveRecordActivity records = records();
        RecyclerView rv = recycler(records);
        // Scrolling to the end loads the next page, which adds one room: 20 + 1 = 21.
        scrollToEnd(records);
        waitFor("the second page", () -> count(rv) == 21);

        View newest = row(rv, 0); // room 8006, three days ago
        assertEquals("观看人数：2人", text(newest, R.id.tv_people));
        assertEquals("购买人数:1人", text(newest, R.id.tv_buypeople));
        assertEquals("播放时长：1时30分钟", text(newest, R.id.tv_duration));
        // Only the newest room shows the edit button; the second row's stays hidden.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tv_edit).getVisibility());

        retry(newest); // the booked room 8005 is still open
        waitFor("the refusal", () -> "请先关闭直播间 8005".equals(toast()));
        // After the refusal, no push page may have started.
        noScreenStarted();

        room("8005").put("live_status", "end");
        // The row is fetched again, since the adapter may have rebound its views after the
        // refusal.
        retry(row(rv, 0));
        Intent push = started(LivePushActivity.class);
        // The push page receives the resumed room's id, 8006, and the server marks that room as
        // live.
        assertEquals("8006", push.getStringExtra("room_id"));
        assertEquals("on", room("8006").getString("live_status"));
        assertTrue(records.isFinishing());
    }

    @Test
    public void resumingAsksForThePermissionsAndGrantingThemOpensThePushPage() {
        LiveRecordActivity records = records();
        room("8005").put("live_status", "end");
        // No permissions have been granted in this test, so resuming must request them before it
        // starts the push page.
        retry(row(recycler(records), 0));
        waitFor("the permission request", () -> shadowOf(records).getLastRequestedPermission() != null);

        // the user grants them in the system's permission dialog
        grantLivePermissions();
        int[] granted = new int[LIVE_PERMISSIONS.length]; // all PERMISSION_GRANTED (0)
        // Called directly with the activity's own request code, as the system would call it once
        // the dialog is answered.
        records.onRequestPermissionsResult(LiveRecordActivity.REQUEST_LIVE, LIVE_PERMISSIONS, granted);
        assertEquals("8006", started(LivePushActivity.class).getStringExtra("room_id"));
        assertTrue(records.isFinishing());
    }

    @Test
    public void editAReplayOrSeeWhoWatched() {
        LiveRecordActivity records = records();
        View newest = row(recycler(records), 0);
        newest.findViewById(R.id.tv_edit).performClick();
        // The edit page's URL names the room's stream, s8006.
        assertTrue(started(WebFullActivity.class).getStringExtra("url").contains("edit-album?stream=s8006"));

        newest.performClick();
        WatchLiveRecordActivity watched = launch(WatchLiveRecordActivity.class, started(WatchLiveRecordActivity.class));
        RecyclerView rv = recycler(watched);
        // One header row plus one row for each of the two visitors.
        waitFor("the visitors", () -> rv.getAdapter().getItemCount() == 1 + 2);
        assertEquals("人数(2)", text(row(rv, 0), R.id.tv_num));
        assertEquals("Lily", text(row(rv, 1), R.id.tv_name));
        // The lazy regex drops everything before the first digit and keeps that digit, so a label
        // such as "时长：1时15分钟" becomes "1时15分钟".
        assertEquals("1时15分钟", text(row(rv, 1), R.id.tv_teacher).replaceAll("^.*?(\\d)", "$1"));
        assertEquals("Tom", text(row(rv, 2), R.id.tv_name));
    }

    @Test
    public void visitorsOfAnEmptyRoomShowTheEmptyViewAndNoRoomAsksNothing() {
        startMain(WANG);
        WatchLiveRecordActivity empty = launch(WatchLiveRecordActivity.class,
                new Intent(app, WatchLiveRecordActivity.class).putExtra("roomid", "8007"));
        // Room 8007 has no visitors, so the empty view is shown.
        waitFor("the empty view", () -> empty.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);

        WatchLiveRecordActivity none = launch(WatchLiveRecordActivity.class,
                new Intent(app, WatchLiveRecordActivity.class).putExtra("roomid", ""));
        // Lets any pending work run, so the checks below are not passed merely by work that has
        // not run yet.
        settle();
        // With an empty room id the empty view stays hidden and the list stays at zero rows.
        assertEquals(View.GONE, none.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(0, recycler(none).getAdapter().getItemCount());
    }

    @Test
    public void anotherHostsRoomIsNotResumed() {
        startMain(LILY);
        LiveRecordActivity records = launch(LiveRecordActivity.class, new Intent(app, LiveRecordActivity.class));
        // Lily has no past rooms, so her history is empty.
        waitFor("the empty history", () -> records.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        // Resuming Wang's room 8006 as Lily is refused by ownership, with its own toast.
        records.doRequestRecoverLive("8006");
        waitFor("the refusal", () -> "不是你的直播间".equals(toast()));
    }
}
