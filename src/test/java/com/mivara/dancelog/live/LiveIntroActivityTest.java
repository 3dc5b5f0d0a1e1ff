/*
 * Tests the intro screen of a live room, reached by passing a room code as "authId" to the live
 * list and launching the LiveIntroActivity that it starts. What the tv_into button says and does
 * depends on the room's state and on whether the user has paid. For a live room, entering starts
 * LivePlayActivity. A password room asks through a RoomDialog, unless the user has paid. A booked
 * ticket room opens PayActivity, and a booked room already paid for just closes. Tests edit room
 * records with room(...) to steer the server's answers, and pay results come back as
 * PaySuccessEvent on EventBus.
 */
package com.mivara.dancelog.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePlayActivity;
import com.mivara.dancelog.event.PaySuccessEvent;
import com.mivara.dancelog.model.LiveInfo;
import com.mivara.dancelog.ui.activity.LiveIntroActivity;
import com.mivara.dancelog.ui.activity.PayActivity;
import com.mivara.dancelog.ui.views.RoomDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveIntroActivityTest extends LiveTestBase {

    /** The user of token enters the room code in the list (a deep entry): the intro of the first hit opens. */
    private LiveIntroActivity intro(String token, String code) {
        // The code goes in as the "authId" extra, which the list treats as a deep entry.
        openList(token, new Intent().putExtra("authId", code));
        // The list starts the intro itself; launch builds it from that intent.
        return launch(LiveIntroActivity.class, started(LiveIntroActivity.class));
    }

    private static String text(LiveIntroActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void enterALiveRoomPlaysItsStreams() {
        LiveIntroActivity intro = intro(LILY, "ANNA01");
        assertEquals("Latin basics live", text(intro, R.id.tv_live_title));
        assertEquals(intro.getString(R.string.enter), text(intro, R.id.tv_into));
        intro.findViewById(R.id.tv_into).performClick();
        Intent play = started(LivePlayActivity.class);
        // The room's stream addresses reach the player inside the serializable "info" extra.
        LiveInfo info = (LiveInfo) play.getSerializableExtra("info");
        assertEquals("8001", play.getStringExtra("room_id"));
        // Each quality's address ends with the room id and a quality suffix.
        assertTrue(info.ud_live_url.endsWith("/live/s8001_ud"));
        assertTrue(info.sd_live_url.endsWith("/live/s8001_sd"));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void passwordRoomRefusesAWrongPasswordAndTakesTheRightOne() {
        LiveIntroActivity intro = intro(TOM, "ANNA03");
        intro.findViewById(R.id.tv_into).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RoomDialog);
        ((EditText) dialog.findViewById(R.id.edit_solid)).setText("111111");
        waitFor("the refusal", () -> "房间密码错误".equals(toast()));
        // A wrong password closes the dialog and starts no screen, so the button can be tapped
        // again.
        assertFalse(dialog.isShowing());
        noScreenStarted();

        intro.findViewById(R.id.tv_into).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_solid)).setText("246810");
        assertEquals("8003", started(LivePlayActivity.class).getStringExtra("room_id"));
    }

    @Test
    public void aPaidViewerOfAPasswordRoomNeedsNoPassword() {
        // Adding user id 1002 to the room's paid list lets the TOM account in without the dialog.
        room("8003").getJSONArray("paid").add(1002);
        LiveIntroActivity intro = intro(TOM, "ANNA03");
        intro.findViewById(R.id.tv_into).performClick();
        assertEquals("8003", started(LivePlayActivity.class).getStringExtra("room_id"));
    }

    @Test
    public void bookedTicketRoomIsPaidForFromItsIntro() {
        LiveIntroActivity intro = intro(LILY, "KEVIN04");
        assertEquals(intro.getString(R.string.pay), text(intro, R.id.tv_into));
        // The list passes this room's price as 1990, so the intro shows it in units as 19.9.
        assertTrue(text(intro, R.id.tv_live_price).contains("19.9"));
        intro.findViewById(R.id.tv_into).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // Payment type 3 and request code 111 identify this as a ticket for a live room.
        assertEquals(3, pay.intent.getIntExtra("type", 0));
        assertEquals(111, pay.requestCode);

        EventBus.getDefault().post(new PaySuccessEvent(false, -2)); // cancelled
        // A cancelled payment leaves the intro open.
        assertFalse(intro.isFinishing());
        // Only a successful payment closes the intro.
        EventBus.getDefault().post(new PaySuccessEvent(true, 0));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void bookedRoomAlreadyPaidOrFreeJustCloses() {
        // Id 1001 is added to the paid list, so the LILY account has already paid for room 8004.
        room("8004").getJSONArray("paid").add(1001);
        LiveIntroActivity intro = intro(LILY, "KEVIN04");
        assertEquals(intro.getString(R.string.exit), text(intro, R.id.tv_into));
        intro.findViewById(R.id.tv_into).performClick();
        assertTrue(intro.isFinishing());
        noScreenStarted();
    }

    @Test
    public void aRoomThatEndedMeanwhileTellsSo() {
        LiveIntroActivity intro = intro(LILY, "ANNA01");
        // The room ends after the intro has opened, so the answer comes only when the button is
        // tapped.
        room("8001").put("live_status", "end");
        intro.findViewById(R.id.tv_into).performClick();
        waitFor("the answer", () -> "直播还未开始".equals(toast()));
        // The intro stays open after the refusal.
        assertFalse(intro.isFinishing());
    }
}
