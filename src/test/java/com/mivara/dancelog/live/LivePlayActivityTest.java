/*
 * Runs LivePlayActivity under Robolectric as a viewer, while a RoomClient acts as the host Anna on
 * the room's socket server and records what each side receives. The watch helper takes the viewer
 * from the room list through the intro page into the play page. It also creates Anna's client and
 * keeps it in a field that the @After method closes. The tests alternate between clicking the
 * viewer's views and sending or awaiting typed messages on Anna's client, and they poll with
 * waitFor because replies arrive asynchronously. The co-host test adds an AliRtcEngine in the
 * room's channel to check that the viewer's camera track reaches the host.
 */
package com.mivara.dancelog.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineNotify;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePlayActivity;
import com.mivara.dancelog.event.AtEvent;
import com.mivara.dancelog.ui.activity.LiveIntroActivity;
import com.mivara.dancelog.ui.adapter.LiveContentAdapter2;
import com.mivara.dancelog.ui.views.ConfirmDialog;
import com.mivara.dancelog.ui.views.LiveRoomDialog;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.views.dialog.SendDialog;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest extends LiveTestBase {
    /**
     * Set by watch() once the viewer's user data is loaded, and closed after each test so no
     * socket outlives it.
     */
    private RoomClient anna;

    @After
    public void closeClient() {
        // Stays null when a test fails before watch() creates the client.
        if (anna != null) anna.close();
    }

    /** The user of token enters room code's intro, taps "enter"; Anna hosts the room from her phone. */
    private ActivityController<LivePlayActivity> watch(String token, String userId, String code, String roomId) throws Exception {
        // The authId extra is the host's code, so the list opens that host's intro page.
        openList(token, new Intent().putExtra("authId", code));
        LiveIntroActivity intro = launch(LiveIntroActivity.class, started(LiveIntroActivity.class));
        // Waits until the app holds this viewer's user id, so that later requests and socket
        // messages go out as that user.
        waitFor("the user data", () -> userId.equals(App.getInstance().getUserId_2()));
        // Anna connects to the same server URL the app stored, as user 2001 in the given room.
        anna = new RoomClient(PreferencesUtils.getString(app, "room_server_url"), "tok-anna", "2001", roomId);
        // Anna must be connected before the viewer enters, or she would miss the entry message
        // awaited below.
        waitFor("Anna's socket", anna::connected);
        settle();
        intro.findViewById(R.id.tv_into).performClick();
        // Uses control() rather than launch() so the test can later drive pause, stop and destroy
        // itself.
        ActivityController<LivePlayActivity> play = control(LivePlayActivity.class, started(LivePlayActivity.class));
        // the viewer's socket has joined the room once its entry reaches Anna; what she sends before is lost
        waitFor("the entry at Anna's", () -> anna.got(LiveContentAdapter2.TYPE_ENTER, null) != null);
        return play;
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void watchChatAskGiftAndLeave() throws Exception {
        ActivityController<LivePlayActivity> controller = watch(LILY, "1001", "ANNA01", "8001");
        LivePlayActivity play = controller.get();
        assertTrue(((PLVideoTextureView) play.findViewById(R.id.video_view)).isPlaying());
        waitFor("the dance value", () -> "当前房间舞力值： 480.50".equals(text(play.findViewById(R.id.tv_wl))));
        // The visit is read from the server's room record: some entry in its visitors array must
        // have user_id 1001.
        waitFor("Lily's visit", () -> room("8001").getJSONArray("visitors").stream().anyMatch(v -> ((JSONObject) v).getIntValue("user_id") == 1001));

        play.findViewById(R.id.tv_chat).performClick();
        // The chat button shows a SendDialog; the same instance is reused below for the @ and
        // question cases.
        SendDialog input = (SendDialog) ShadowDialog.getLatestDialog();
        input.mEditText.setText("Nice moves");
        // Sends through the keyboard's send action, so no send button is involved.
        input.mEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("Lily's line at Anna's", () -> anna.got(LiveContentAdapter2.TYPE_CHAT, "Nice moves") != null);
        RecyclerView chat = play.findViewById(R.id.rv);
        // Counted after Lily's own line is in, so the next +1 can only be Anna's reply.
        int before = chat.getAdapter().getItemCount();
        anna.send(LiveContentAdapter2.TYPE_CHAT, "Thanks Lily", null);
        waitFor("Anna's line", () -> chat.getAdapter().getItemCount() == before + 1);
        // Requires a second row whose bottom lies within the RecyclerView's height, that is, at
        // least two rows laid out inside the visible list.
        waitFor("two rows inside the chat", () -> chat.getChildCount() >= 2 && chat.getChildAt(1).getBottom() <= chat.getHeight());

        EventBus.getDefault().post(new AtEvent("Anna")); // a tap on Anna's line
        // The event writes into the dialog opened earlier, with a trailing space after the name.
        assertEquals("@Anna ", input.mEditText.getText().toString());
        input.dismiss();

        play.findViewById(R.id.tv_chat).performClick(); // the ask button puts the question mark first
        // Reads the same input instance, so the activity must reuse its SendDialog instead of
        // building a new one.
        assertEquals(play.getString(R.string.question) + " ", input.mEditText.getText().toString());
        input.mEditText.append("Which shoes?");
        input.mEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Anna receives the typed words with the question prefix and a space in front.
        waitFor("Lily's question at Anna's", () -> anna.got(LiveContentAdapter2.TYPE_CHAT, "【提问】 Which shoes?") != null);
        play.findViewById(R.id.look).performClick();
        waitFor("the questions", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rv_questionlist) != null);
        RecyclerView questions = ShadowDialog.getLatestDialog().findViewById(R.id.rv_questionlist);
        assertEquals(3, questions.getAdapter().getItemCount()); // the seed's two and Lily's, not her chat line
        // Scrolls first so that row 2 is bound before row() reads its content.
        questions.scrollToPosition(2);
        assertEquals("【提问】 Which shoes?", text(row(questions, 2).findViewById(R.id.contents)));
        ShadowDialog.getLatestDialog().dismiss();
        play.findViewById(R.id.tv_more).performClick();
        // The members list is a dialog fragment found by its tag, not a plain Dialog, so
        // ShadowDialog cannot see it.
        waitFor("the members", () -> play.getSupportFragmentManager().findFragmentByTag("live_room_users") instanceof LiveRoomDialog);

        play.findViewById(R.id.iv_gift).performClick();
        waitFor("the gifts", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay) != null);
        RecyclerView gifts = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The test room offers exactly three gifts.
        assertEquals(3, gifts.getAdapter().getItemCount());
        // The first click selects the gift; the pay button inside the same row then sends it.
        row(gifts, 0).performClick();
        row(gifts, 0).findViewById(R.id.tv_pay).performClick();
        // The reward message carries the gift's name.
        waitFor("the rose at Anna's", () -> anna.got(LiveContentAdapter2.TYPE_REWARD, "Rose") != null);

        // The goods button must be shown before the host's push is sent.
        waitFor("the goods button", () -> play.findViewById(R.id.study_goods).getVisibility() == View.VISIBLE);
        anna.send(LiveContentAdapter2.TYPE_SHARE_GOODS, "", null); // the host pushes her goods
        // The goods dialog is told apart from the gift dialog, which is still the previous latest,
        // by having no pay button.
        waitFor("the goods", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay) == null);

        play.findViewById(R.id.iv_back).performClick();
        assertTrue(play.isFinishing());
        // Robolectric does not run the remaining lifecycle on finish, so the controller drives it
        // to destroy before the exit is awaited.
        controller.pause().stop().destroy();
        waitFor("Lily's exit at Anna's", () -> anna.got(LiveContentAdapter2.TYPE_EXIT, null) != null);
    }

    @Test
    public void anUnpaidViewerOfATicketRoomMayWatchButNotAsk() throws Exception {
        // Tom in Kevin's ticketed room 8002, where Anna's client joins as the host.
        LivePlayActivity play = watch(TOM, "1002", "KEVIN02", "8002").get();
        play.findViewById(R.id.tv_chat).performClick();
        // Checked at once with no wait, so the refusal is shown without waiting for any server
        // reply.
        assertEquals(play.getString(R.string.live_need_pay), toast());
        play.findViewById(R.id.look).performClick();
        assertEquals(play.getString(R.string.live_need_pay), toast());

        // The value "0" means camera off; the placeholder image must then show, and "1" hides it
        // again.
        anna.send(LiveContentAdapter2.TYPE_CAMERA_OPEN, "0", null); // the host turns the camera off
        waitFor("the match picture", () -> play.findViewById(R.id.iv_camera_pic).getVisibility() == View.VISIBLE);
        anna.send(LiveContentAdapter2.TYPE_CAMERA_OPEN, "1", null);
        waitFor("the camera back", () -> play.findViewById(R.id.iv_camera_pic).getVisibility() == View.GONE);
    }

    @Test
    public void theHostInvitesTheViewerToCoHost() throws Exception {
        LivePlayActivity play = watch(LILY, "1001", "ANNA01", "8001").get();
        List<String> seen = new ArrayList<>();
        AliRtcEngine annaRtc = new AliRtcEngine(); // Anna's phone in the room's channel
        // Records the uid of every remote user whose video track becomes available on Anna's
        // engine.
        annaRtc.setRtcEngineNotify(new AliRtcEngineNotify() {
            @Override
            public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcVideoTrack track) {
                seen.add(uid);
            }
        });
        AliRtcAuthInfo auth = new AliRtcAuthInfo();
        auth.setConferenceId("ch8001");
        auth.setUserId("2001");
        annaRtc.joinChannel(auth, "Anna");
        settle(); // Lily's RTC sign-in (LOGIN_RTC)

        // The third argument addresses the invitation to user 1001, the viewer.
        anna.send(LiveContentAdapter2.TYPE_CONTACK, "invite", "1001");
        waitFor("the invitation", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // refuse
        // Refusing answers Anna with a "cancel" message.
        waitFor("the refusal at Anna's", () -> anna.got(LiveContentAdapter2.TYPE_CONTACK, "cancel") != null);

        anna.send(LiveContentAdapter2.TYPE_CONTACK, "invite", "1001");
        // A second invitation after a refusal must open a fresh confirm dialog.
        waitFor("the second invitation", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick(); // accept
        // Accepting must make the viewer publish her camera into channel ch8001 under uid 1001.
        waitFor("Lily's camera in the channel", () -> seen.contains("1001"));
        // Acceptance sends two messages to Anna, "agree" and "join".
        waitFor("the answer at Anna's", () -> anna.got(LiveContentAdapter2.TYPE_CONTACK, "agree") != null
                && anna.got(LiveContentAdapter2.TYPE_CONTACK, "join") != null);
        annaRtc.leaveChannel();
        // The viewer's RTC flag is still set after Anna leaves the channel.
        assertTrue(play.isRtcConnecting);
    }
}
