/*
 * Runs the private chat screen and the complaint screen against the test server and its socket,
 * opening each chat through the H5 userChat call made as the LILY user. Bubbles are read from the
 * message list in screen order, and the store's message records are checked alongside them, so
 * each test covers both what the screen shows and what was saved.
 */
package com.mivara.dancelog.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.user.ChatActivity;
import com.mivara.dancelog.ui.user.ComplaintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Chatting privately with a user (ChatActivity) and reporting the partner (ComplaintActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends NoticeTestBase {

    /** The bubbles' texts, oldest first. */
    private static List<String> bubbles(ChatActivity chat) {
        List<String> out = new ArrayList<>();
        // Only bound rows that have a tv view are read, so the texts follow the list's order on
        // screen.
        for (View row : rows(chat.findViewById(R.id.recycler), R.id.tv)) out.add(text(row, R.id.tv));
        return out;
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et)).setText(text);
        // Sets the input and presses send, the same path a user takes.
        chat.findViewById(R.id.btn).performClick();
    }

    /** A user page's "chat" link (H5 userChat) opens the chat with that user. */
    private ChatActivity chatWith(String userId) throws Exception {
        // The bridge call names the partner as the user id followed by "#", and next returns the
        // ChatActivity it started.
        callMine(LILY, "userChat", userId + "#");
        return next(ChatActivity.class);
    }

    @Test
    public void chatWithCoachWang() throws Exception {
        List<JSONObject> wangGot = new ArrayList<>();
        ChatActivity chat = chatWith("1003");
        assertEquals("Coach Wang", chat.getTitle().toString());
        // The four history bubbles must load before anything else is checked.
        waitFor("the history", () -> bubbles(chat).size() == 4);
        assertEquals(List.of("Welcome to the Latin class.", "Thank you, see you on Monday!", "Bring your practice shoes.",
                "Class moves to 19:30."), bubbles(chat));
        // Opening the chat marks the stored message at index 5 as read.
        waitFor("Wang's messages read", () -> messages().getJSONObject(5).getIntValue("read") == 1);

        // Lily writes; Wang's phone gets it over the socket, and it is kept once
        appJoined();
        // The app's socket joins first, then a second socket signs in as user 1003 and collects
        // what it receives into wangGot.
        io.socket.client.Socket wang = otherUser("tok-wang-1003", "1003", wangGot);
        send(chat, "  I'll be there.  ");
        waitFor("Wang receives it", () -> {
            // The list is read under its own lock, since socket events arrive off the test thread.
            synchronized (wangGot) {
                return wangGot.size() == 1;
            }
        });
        // The spaces around the text are trimmed before sending, and the sender id is 1001.
        assertEquals("I'll be there.", wangGot.get(0).getString("message"));
        assertEquals("1001", wangGot.get(0).getString("user_id"));
        // The sent text adds a single record to the store, 7 in all.
        assertEquals(7, messages().size());
        // A successful send empties the input.
        assertEquals("", ((EditText) chat.findViewById(R.id.et)).getText().toString());

        // Wang answers
        say(wang, "1003", "1001", "Great, see you.");
        // The answer comes over the socket and is added after the four history bubbles and the
        // sent one.
        waitFor("Wang's answer", () -> bubbles(chat).size() == 6);
        assertEquals(List.of("I'll be there.", "Great, see you."), bubbles(chat).subList(4, 6));
        chat.onBackPressed();
        // Leaving the chat reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
    }

    @Test
    public void emptyTextAndARefusedMessage() throws Exception {
        ChatActivity chat = chatWith("1002");
        waitFor("the history", () -> bubbles(chat).size() == 1);
        // Text made only of spaces is not sent, and a toast asks for input.
        send(chat, "   ");
        waitToast(chat.getString(R.string.send_input_check));
        messages().clear(); // Tom's account is gone meanwhile
        // Changing user 1002's id removes the partner, so the server answers with its no-such-user
        // message and stores nothing.
        server.store().userById(1002).put("id", 9002);
        send(chat, "Hello?");
        waitToast("no such user");
        assertEquals(0, messages().size());
    }

    @Test
    public void reportTheChatPartner() throws Exception {
        ChatActivity chat = chatWith("1003");
        chat.findViewById(R.id.tv_right).performClick();
        ComplaintActivity report = next(ComplaintActivity.class);
        // An empty report is refused with a prompt before anything is sent.
        report.findViewById(R.id.tv_complaint).performClick();
        waitToast("请先输入内容");
        ((EditText) report.findViewById(R.id.com_ed)).setText("Spam links");
        report.findViewById(R.id.tv_complaint).performClick();
        // Once the report is submitted, the button's text changes and the button stops taking
        // taps, so the report can't be sent twice.
        waitFor("the report sent", () -> "已提交，审核中".equals(text(report.findViewById(android.R.id.content), R.id.tv_complaint)));
        assertFalse(report.findViewById(R.id.tv_complaint).isClickable());
    }
}
