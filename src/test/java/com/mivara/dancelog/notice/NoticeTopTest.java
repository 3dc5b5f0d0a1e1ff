/*
 * Opens each message-centre category from Lily's notice list and checks what its rows show, which
 * screen a tap starts and that the tapped notice is marked read in the server's store. category
 * waits for a header item, taps it and builds the NoticeTopActivity that the tap started. items
 * and unread read that screen's rows, and tap clicks a row and asserts the class of the screen it
 * starts. Tests that expect no screen first drain the started-activity queue, because the screens
 * opened earlier left their intents in it.
 */
package com.mivara.dancelog.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.NoticeListActivity;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.HomeworkActivity;
import com.mivara.dancelog.ui.activity.NoticeTopActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.user.SettingActivity;
import com.mivara.dancelog.ui.video.VideoListActivity;
import com.mivara.dancelog.views.EmptyLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The message centre by category (NoticeTopActivity, from my notices' header). */
@RunWith(RobolectricTestRunner.class)
public class NoticeTopTest extends NoticeTestBase {

    /** In Lily's notices, the header's category (0 order, 1 system, 2 comment, 3 activity) tapped. */
    private NoticeTopActivity category(NoticeListActivity list, int position) {
        RecyclerView head = list.findViewById(R.id.recycler_view);
        // The header loads asynchronously, so the item is awaited before it is tapped.
        waitFor("the categories", () -> head.getLayoutManager().findViewByPosition(position) != null);
        head.getLayoutManager().findViewByPosition(position).performClick();
        return next(NoticeTopActivity.class);
    }

    private static List<View> items(NoticeTopActivity top) {
        // Rows are found by the unread-dot id, which every message row holds whether the dot is
        // shown or not.
        return rows(top.findViewById(R.id.recycler), R.id.tv_number_top_notice);
    }

    private static boolean unread(View row) {
        return row.findViewById(R.id.tv_number_top_notice).getVisibility() == View.VISIBLE;
    }

    /** The intent of the screen the tap on row opened. */
    private Intent tap(NoticeTopActivity top, int row, Class<?> opens) {
        items(top).get(row).performClick();
        // nextStarted takes the intent the click queued, and the assertion ties the row to its
        // target screen.
        Intent next = nextStarted();
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aCommentOpensTheVideoAndIsRead() throws Exception {
        // Position 2 is the comments category.
        NoticeTopActivity top = category(notices(), 2);
        waitFor("the comments", () -> items(top).size() == 2);
        View comment = items(top).get(1);
        assertEquals("Tom", text(comment, R.id.tv_name));
        assertEquals("Nice turns in this one!", text(comment, R.id.tv_sub_name));
        assertTrue(unread(comment));
        tap(top, 1, VideoListActivity.class);
        // The read flag is set on the server in the background, so the store is polled until
        // notice 4 reads 1.
        waitFor("the notice read", () -> notice(4).getIntValue("read_status") == 1);
        assertTrue(!unread(items(top).get(1)));
    }

    @Test
    public void systemMessagesPageAndJump() throws Exception {
        NoticeTopActivity top = category(notices(), 1);
        // 20 rows make a full first page; the second page brings the total to 24.
        waitFor("the first page", () -> items(top).size() == 20);
        RecyclerView list = top.findViewById(R.id.recycler);
        // dispatchOnScrollStateChanged is not public, so it is called by reflection to deliver the
        // scroll's end as a user's fling would.
        java.lang.reflect.Method settled = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        settled.setAccessible(true);
        com.mivara.dancelog.views.refreshLayout.RefreshLayout pull = top.findViewById(R.id.layout_refresh);
        // The first load's pull-down refresh has to close before the scroll end is simulated.
        waitFor("the pull-down to close", () -> !pull.isRefreshing());
        // rows() lays the list out 20000 px tall, so every row is on screen, as if the user had
        // scrolled to the last one.
        items(top); // all rows shown: the user scrolled to the end
        settled.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        // 20 + 4 = 24 once the second page is appended.
        waitFor("the second page", () -> items(top).size() == 24);
        assertEquals("Lesson reminder", text(items(top).get(1), R.id.tv_title)); // newest first
        tap(top, 0, SettingActivity.class);                          // a new version
        // The lesson reminder's jump carries lesson 3 in the "lessionId" extra.
        assertEquals(3, tap(top, 1, CourseDetailActivity.class).getIntExtra("lessionId", 0));
        tap(top, 2, HomeworkActivity.class);                         // homework for a student
        // Polls until the three tapped notices have all been marked read, their read_status adding
        // up to 3.
        waitFor("the three read", () -> notice(8).getIntValue("read_status") + notice(9).getIntValue("read_status")
                + notice(31).getIntValue("read_status") == 3);
    }

    @Test
    public void aMessageWithoutAJumpTargetOpensNothing() throws Exception {
        NoticeTopActivity top = category(notices(), 1);
        waitFor("the first page", () -> items(top).size() == 20);
        while (shadowOf(app).getNextStartedActivity() != null) ; // the screens asked before
        // Row 3 is the message whose jump has text but no jump_to.
        assertEquals("Daily practice", text(items(top).get(3), R.id.tv_title));
        items(top).get(3).performClick(); // its jump has a message but no jump_to
        // The queue was drained above, so null means this tap started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ordersActivitiesAndAFailedList() throws Exception {
        NoticeListActivity list = notices();
        NoticeTopActivity orders = category(list, 0);
        // Position 0 is the orders category, with three seeded orders.
        waitFor("the orders", () -> items(orders).size() == 3);
        // An order with no amount hides its sub-title; the other two show theirs with a label and
        // two decimals.
        assertEquals(View.GONE, items(orders).get(0).findViewById(R.id.tv_sub_name).getVisibility()); // no money
        assertEquals("退款金额：¥19.90", text(items(orders).get(1), R.id.tv_sub_name));
        assertEquals("分销金额：¥99.00", text(items(orders).get(2), R.id.tv_sub_name));
        assertTrue(tap(orders, 2, WebFullActivity.class).getStringExtra("url").contains("/h5/dist/#/mall/order/9001?"));
        // Finishing the category screen returns to the list, whose header is tapped again below.
        orders.finish();

        NoticeTopActivity acts = category(list, 3);
        waitFor("the activities", () -> items(acts).size() == 2);
        while (shadowOf(app).getNextStartedActivity() != null) ; // the screens asked before
        // The closed activity is only marked read; nothing starts.
        items(acts).get(0).performClick(); // closed: no page to open, only read
        waitFor("the notice read", () -> notice(7).getIntValue("read_status") == 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The activity page's URL is built on the test server's base URL.
        assertTrue(tap(acts, 1, WebFullActivity.class).getStringExtra("url").startsWith(server.baseUrl() + "h5/dist/#/activity/camp?"));

        acts.finish();

        // With the server stopped, the comments request fails, and the empty layout shows
        // get_data_failed instead of rows.
        server.stop(); // the server fails to answer
        NoticeTopActivity comments = category(list, 2);
        EmptyLayout empty = comments.findViewById(R.id.layout_empty);
        waitFor("the failure", () -> texts(empty).contains(comments.getString(R.string.get_data_failed)));
    }
}
