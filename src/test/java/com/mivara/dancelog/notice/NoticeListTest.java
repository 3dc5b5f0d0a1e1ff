/*
 * Drives Lily's notice list in Robolectric against the test server's seeded data, and reads what
 * both of its lists show straight from their laid-out rows. conversations and shown turn the
 * conversation list into "name: message (unread)" strings, and badge reads one header category's
 * unread count, so whole lists of strings can be compared. The first test follows a single flow in
 * order: load, open a category, take a message from a second user's socket, then open and delete
 * that conversation. The second test empties the stored messages before the screen opens.
 */
package com.mivara.dancelog.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.NoticeListActivity;
import com.mivara.dancelog.ui.activity.NoticeTopActivity;
import com.mivara.dancelog.ui.user.ChatActivity;
import com.mivara.dancelog.views.EmptyLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** My notices and conversations (NoticeListActivity, from the training screen). */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest extends NoticeTestBase {

    private static List<View> conversations(NoticeListActivity list) {
        return rows(list.findViewById(R.id.recycler), R.id.layout_content);
    }

    /** "name: message (unread)" of each conversation row. */
    private static List<String> shown(NoticeListActivity list) {
        List<String> out = new ArrayList<>();
        for (View row : conversations(list)) {
            // A hidden badge is read as "0", whatever text the view still holds, so read
            // conversations compare as "(0)".
            String unread = row.findViewById(R.id.tv_number).getVisibility() == View.VISIBLE ? text(row, R.id.tv_number) : "0";
            out.add(text(row, R.id.tv_name) + ": " + text(row, R.id.tv_des) + " (" + unread + ")");
        }
        return out;
    }

    private static String badge(NoticeListActivity list, int category) {
        // The header's adapter position is the category (0 order, 1 system, 2 comment, 3
        // activity); a hidden count is returned as "", not "0".
        View item = ((RecyclerView) list.findViewById(R.id.recycler_view)).getLayoutManager().findViewByPosition(category);
        return item.findViewById(R.id.tv_number_notice).getVisibility() == View.VISIBLE ? text(item, R.id.tv_number_notice) : "";
    }

    @Test
    public void myConversationsAndCategoriesReloadOnANewMessageAndDelete() throws Exception {
        NoticeListActivity list = notices();
        // The row count is awaited first, so shown() is compared only once both seeded
        // conversations are bound.
        waitFor("the conversations", () -> conversations(list).size() == 2);
        assertEquals(List.of("Coach Wang: Class moves to 19:30. (2)", "Tom: Are you going to the salsa night? (1)"), shown(list));
        // The category counts load apart from the conversations, so the first badge is awaited
        // before all four are compared.
        waitFor("the unread counts", () -> "2".equals(badge(list, 0)));
        assertEquals(List.of("2", "3", "1", "1"), List.of(badge(list, 0), badge(list, 1), badge(list, 2), badge(list, 3)));

        // a category opens its messages
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getLayoutManager().findViewByPosition(1).performClick();
        // The started intent's "area" and "title" extras are what open the system category's
        // messages.
        Intent system = nextStarted();
        assertEquals(NoticeTopActivity.class.getName(), system.getComponent().getClassName());
        assertEquals("system", system.getStringExtra("area"));
        assertEquals("系统消息", system.getStringExtra("title"));

        // Tom writes from his phone: the list reloads with his conversation on top
        appJoined();
        // Tom's socket (user 1002) writes to Lily (1001) only after appJoined has confirmed the
        // app's socket is in her room.
        say(otherUser("tok-tom-1002", "1002", new ArrayList<>()), "1002", "1001", "Salsa starts at nine.");
        // Tom's unread count goes from 1 to 2, and his row moves above Coach Wang's.
        waitFor("the new message", () -> shown(list).get(0).equals("Tom: Salsa starts at nine. (2)"));

        conversations(list).get(0).findViewById(R.id.layout_content).performClick(); // a conversation opens the chat
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the other user's id, not with the row's position.
        assertEquals("1002", chat.getStringExtra("userId"));

        // swipe's delete area: the conversation goes
        conversations(list).get(0).findViewById(R.id.layout_drag).performClick();
        // The toast confirms the delete went through before the list is compared.
        waitToast(list.getString(R.string.del_notice_success));
        waitFor("the list without Tom", () -> shown(list).equals(List.of("Coach Wang: Class moves to 19:30. (2)")));
        list.onBackPressed();
        // Going back after the change reports RESULT_OK to whatever opened the list.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void noConversationsAndAFailedDelete() throws Exception {
        // messages() is the live stored array, so clearing it leaves Lily with no conversations to
        // load.
        messages().clear();
        NoticeListActivity list = notices();
        EmptyLayout empty = list.findViewById(R.id.layout_empty);
        waitFor("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        assertTrue(texts(empty).contains(list.getString(R.string.notice_no_data)));
        // With no row to swipe, the delete is requested directly, and the server's error text
        // comes back as the toast.
        list.doRequestDel("1002");
        waitToast("no such conversation");
    }
}
