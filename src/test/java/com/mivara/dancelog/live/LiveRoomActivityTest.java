/*
 * Drives the live chat room screen under Robolectric against the test server, with a RoomClient
 * socket acting as a second member of room 2. room() starts the main screen for the LILY token,
 * waits for user id 1001, connects the second client to the room server URL stored in preferences,
 * then starts the room screen and returns its controller. The test reads each step back at the
 * second client by message type: 1 for entry, 3 for chat lines and 2 for exit.
 */
package com.mivara.dancelog.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.LiveRoomActivity;
import com.mivara.dancelog.ui.views.LiveRoomDialog;
import com.mivara.dancelog.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest extends LiveTestBase {
    /**
     * Set by room() and closed after each test; it stays null if room() fails before creating it.
     */
    private RoomClient tom;

    @After
    public void closeClient() {
        if (tom != null) tom.close();
    }

    /** Lily opens the chat room (its static start: nothing in the app starts it); Tom is in room "2" on his phone. */
    private ActivityController<LiveRoomActivity> room() throws Exception {
        MainActivity main = startMain(LILY);
        waitFor("the user data", () -> "1001".equals(App.getInstance().getUserId_2()));
        tom = new RoomClient(PreferencesUtils.getString(app, "room_server_url"), TOM, "1002", "2");
        waitFor("Tom's socket", tom::connected);
        // The second client's join must reach the server before the room screen opens, so the
        // entry that follows reaches it.
        settle();
        LiveRoomActivity.start(main);
        return control(LiveRoomActivity.class, started(LiveRoomActivity.class));
    }

    @Test
    public void enterChatAskAndLeave() throws Exception {
        ActivityController<LiveRoomActivity> controller = room();
        LiveRoomActivity room = controller.get();
        RecyclerView chat = room.findViewById(R.id.rv);
        waitFor("Lily's entry at Tom's", () -> tom.got(1, null) != null);
        assertEquals("1001", tom.got(1, null).user_id);

        EditText input = room.findViewById(R.id.et_chat);
        input.setText("  ");
        room.findViewById(R.id.tv_send).performClick(); // empty: nothing goes out
        input.setText("Hi Tom");
        room.findViewById(R.id.tv_send).performClick();
        waitFor("the line at Tom's", () -> tom.got(3, "Hi Tom") != null);
        // This is checked only after "Hi Tom" has arrived, so a blank send would have had as long
        // to get there.
        assertNull(tom.got(3, "  "));
        assertEquals("", input.getText().toString());

        room.findViewById(R.id.question).performClick();
        input.setText("which shoes?");
        room.findViewById(R.id.tv_send).performClick();
        // With question mode on, the typed text goes out with the 提问 prefix and a space.
        waitFor("the question at Tom's", () -> tom.got(3, "提问 which shoes?") != null);

        // The count is taken before the other client sends, so exactly one new adapter item stands
        // for its line.
        int before = chat.getAdapter().getItemCount();
        tom.send(3, "Hello Lily", null);
        waitFor("Tom's line", () -> chat.getAdapter().getItemCount() == before + 1);

        room.findViewById(R.id.iv_more).performClick(); // hides the chat
        assertEquals(View.GONE, chat.getVisibility());
        room.findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, chat.getVisibility());
        room.findViewById(R.id.tv_more).performClick();
        waitFor("the members", () -> room.getSupportFragmentManager().findFragmentByTag("tag") instanceof LiveRoomDialog);

        room.findViewById(R.id.iv_back).performClick();
        // The exit message is awaited only after destroy; destroyScreens later catches the error
        // from destroying this controller a second time.
        controller.pause().stop().destroy();
        waitFor("Lily's exit at Tom's", () -> tom.got(2, null) != null);
    }
}
