/*
 * Drives LivePushActivity under Robolectric as the host, Coach Wang, in booked room 8005, with
 * Lily acting as a viewer through a RoomClient. The host helper makes the room due, grants
 * permissions and launches the push page from the list. It keeps the activity in a field so that
 * the @After method can stop its timer and close Lily's socket. Tests change the server's room
 * record with room(), click the host's views, and then poll with waitFor for toasts, server fields
 * or messages at Lily's client. The co-host test adds Lily's own AliRtcEngine so that her camera
 * reaches the host's guest tiles.
 */
package com.mivara.dancelog.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePushActivity;
import com.mivara.dancelog.event.QuestionHeadEvent;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.ui.activity.LiveRecordActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.adapter.ChartUserAdapter;
import com.mivara.dancelog.ui.adapter.LiveContentAdapter2;
import com.mivara.dancelog.ui.views.ConfirmDialog;
import com.mivara.dancelog.ui.views.ExitLiveDialog;
import com.mivara.dancelog.ui.views.ExitLiveSecondDialog;
import com.mivara.dancelog.ui.views.ListBottomDialog;
import com.mivara.dancelog.ui.views.LiveRoomDialog;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.views.dialog.SendDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LivePushActivityTest extends LiveTestBase {
    private RoomClient lily;
    /**
     * Kept for teardown: destory() must run even when a test fails after host().
     */
    private LivePushActivity push;

    @After
    public void closeClient() {
        // Null in tests that never call viewer().
        if (lily != null) lily.close();
        if (push != null) push.destory(); // its follower-count timer
    }

    /** Coach Wang's booked room 8005 is due: his list opens it (RECOVER_LIVE) and he hosts it. */
    private LivePushActivity host() {
        // Granted before the push page starts, so that it does not stop at a runtime permission
        // request.
        grantLivePermissions();
        // appoint_time is in seconds: 60 seconds before now makes the booking already due when the
        // list loads.
        room("8005").put("appoint_time", System.currentTimeMillis() / 1000 - 60);
        openList(WANG, new Intent().putExtra("authId", "WANG05"));
        Intent push = started(LivePushActivity.class);
        // The push page is launched only after Wang's user id (1003) is loaded, so it starts as
        // the room's owner.
        waitFor("the user data", () -> "1003".equals(App.getInstance().getUserId_2()));
        return this.push = launch(LivePushActivity.class, push);
    }

    /** Lily watches room 8005 from her phone. */
    private RoomClient viewer() throws Exception {
        // Lily joins room 8005 as user 1001 on the server URL the app stored.
        RoomClient c = new RoomClient(PreferencesUtils.getString(app, "room_server_url"), LILY, "1001", "8005");
        waitFor("Lily's socket", c::connected);
        settle(); // her join
        return c;
    }

    /** Picks item index of the guest menu (ListBottomDialog) just shown. */
    private static void pick(int index) {
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ListBottomDialog);
        ((ViewGroup) menu.findViewById(R.id.layout_list)).getChildAt(index).performClick();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void goLiveJoinsAndPublishesThenChecksTheStream() {
        LivePushActivity push = host();
        // The toast confirms that publishing succeeded; the loading cover must be gone by then.
        waitFor("the stream state", () -> "推流成功".equals(toast()));
        assertEquals(View.GONE, push.findViewById(R.id.rl_load).getVisibility());
        // The follower count comes from the server's data for Wang.
        waitFor("the followers", () -> "20人关注".equals(text(push.findViewById(R.id.tv_bottom))));
        // Going live also sets the room's status to "on" on the server.
        assertEquals("on", room("8005").getString("live_status"));
    }

    @Test
    public void aRoomNotLiveYetAsksToRefreshAndAnEndedOneIsBroken() {
        LivePushActivity push = host();
        waitFor("the stream state", () -> "推流成功".equals(toast()));
        // After a successful start, the room's status is put back to "wait" so the next manual
        // publish finds it not live.
        room("8005").put("live_status", "wait");
        push.findViewById(R.id.ll_network).performClick(); // publish again by hand
        waitFor("the refresh prompt", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The status is changed to "end" before "refresh" is tapped, so the second publish meets
        // an ended room.
        room("8005").put("live_status", "end");
        prompt.findViewById(R.id.tv_sure).performClick(); // "refresh": publish again
        // Compares against the prompt so a still-showing first dialog does not pass the wait.
        waitFor("the broken-room dialog", () -> ShadowDialog.getLatestDialog() != prompt
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Confirming the broken-room dialog closes the push page.
        assertTrue(push.isFinishing());
    }

    @Test
    public void cameraControlsTellTheServerAndTheViewers() throws Exception {
        LivePushActivity push = host();
        lily = viewer();
        push.findViewById(R.id.iv_camera).performClick();
        // The camera state is stored in the room's match object, which may be created by this
        // call, hence the null check.
        waitFor("the camera state", () -> room("8005").getJSONObject("match") != null
                && "close".equals(room("8005").getJSONObject("match").getString("camera")));
        waitFor("the viewers told", () -> lily.got(LiveContentAdapter2.TYPE_CAMERA_OPEN, "0") != null);
        // The questions button is disabled while the camera is off.
        assertFalse(push.findViewById(R.id.look).isEnabled());
        push.findViewById(R.id.iv_camera).performClick();
        waitFor("camera on again", () -> lily.got(LiveContentAdapter2.TYPE_CAMERA_OPEN, "1") != null);
        waitFor("the camera state again", () -> "open".equals(room("8005").getJSONObject("match").getString("camera")));
        push.findViewById(R.id.lanspace_iv_beauty).performClick();
        push.findViewById(R.id.ll_mirror).performClick();
        // Beauty, mirror and camera switch are only clicked; the one assertion after them is that
        // the questions button is enabled again.
        push.findViewById(R.id.iv_sxt).performClick();
        assertTrue(push.findViewById(R.id.look).isEnabled());
    }

    @Test
    public void inviteAViewerToCoHostThenManageTheGuest() throws Exception {
        LivePushActivity push = host();
        lily = viewer();
        // A head tap on the host's own id, 1003, only shows a refusal toast.
        EventBus.getDefault().post(new QuestionHeadEvent("", "", 1003, "Coach Wang"));
        assertEquals("不能跟自己发起连线", toast());

        EventBus.getDefault().post(new QuestionHeadEvent("", "", 1001, "Lily"));
        // Confirms the invitation dialog that the tap on Lily's head opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick(); // "是否发起直播邀请"
        waitFor("the invitation", () -> lily.got(LiveContentAdapter2.TYPE_CONTACK, "invite") != null);
        // The invitation names Lily, 1001, as its receiver.
        assertEquals("1001", lily.got(LiveContentAdapter2.TYPE_CONTACK, "invite").receive_id);
        EventBus.getDefault().post(new QuestionHeadEvent("", "", 1002, "Tom"));
        // While Lily's invitation is unanswered, inviting Tom is refused.
        assertEquals("请先等待其他先连接完成", toast());

        // Lily's phone accepts: it joins the room's RTC channel and publishes its camera
        AliRtcEngine lilyRtc = new AliRtcEngine();
        AliRtcAuthInfo auth = new AliRtcAuthInfo();
        auth.setConferenceId("ch8005");
        auth.setUserId("1001");
        lilyRtc.joinChannel(auth, "Lily");
        lilyRtc.publish();
        // The answer is addressed to the host, 1003.
        lily.send(LiveContentAdapter2.TYPE_CONTACK, "agree", "1003");
        RecyclerView guests = push.findViewById(R.id.publish_recycler_view);
        ChartUserAdapter tiles = (ChartUserAdapter) guests.getAdapter();
        // Lily's tile is keyed by "1001"; both her "agree" message and her published camera are
        // needed before its answer and connect flags are set.
        waitFor("the guest's camera and answer", () -> tiles.getItemCount() == 1
                && tiles.getMap().get("1001").isAnswer() && tiles.getMap().get("1001").isIsconnect());

        // the guest on the big screen
        row(guests, 0).performClick();
        pick(0); // 切换大屏
        waitFor("the switch", () -> "切换成功".equals(toast()));
        // Switching writes the guest's id to the room's main_screen on the server.
        assertEquals("1001", room("8005").getString("main_screen"));

        // mute, then remove
        row(guests, 0).performClick();
        pick(2); // 禁言
        waitFor("muted", () -> lily.got(LiveContentAdapter2.TYPE_CONTACK, "voice") != null);
        // The mute message carries voice value 2.
        assertEquals(2, lily.got(LiveContentAdapter2.TYPE_CONTACK, "voice").voice);
        row(guests, 0).performClick();
        pick(1); // 删除成员
        // Removing the guest drops her tile, leaving zero.
        waitFor("the guest removed", () -> guests.getAdapter().getItemCount() == 0);
        lilyRtc.leaveChannel();
        // Lily leaving the channel after removal makes the host show the link-down toast.
        waitFor("the link down", () -> "连接已断开".equals(toast()));
    }

    @Test
    public void chatQuestionsAndMembers() throws Exception {
        LivePushActivity push = host();
        lily = viewer();
        RecyclerView chat = push.findViewById(R.id.rv);
        lily.send(LiveContentAdapter2.TYPE_CHAT, "Hello coach", null);
        // Waits for at least one chat row, Lily's greeting.
        waitFor("Lily's line", () -> chat.getAdapter().getItemCount() >= 1);

        push.findViewById(R.id.question).performClick();
        SendDialog input = (SendDialog) ShadowDialog.getLatestDialog();
        assertEquals(push.getString(R.string.question) + " ", input.mEditText.getText().toString());
        // setText replaces the question prefix, so Lily receives the plain words, with no prefix,
        // as asserted below.
        input.mEditText.setText("Warm up first");
        input.mEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("the answer at Lily's", () -> lily.got(LiveContentAdapter2.TYPE_CHAT, "Warm up first") != null);

        push.findViewById(R.id.look).performClick();
        // With no question in the room, the questions button shows a toast instead of a dialog.
        waitFor("no questions", () -> "暂时没有人提问哦！！！".equals(toast()));
        lily.send(LiveContentAdapter2.TYPE_CHAT, "提问 How long is the class?", null); // LiveRoomActivity's question mode
        // Three rows at least: Lily's greeting, the host's answer and this question.
        waitFor("Lily's question", () -> chat.getAdapter().getItemCount() >= 3);
        push.findViewById(R.id.look).performClick();
        waitFor("the questions", () -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_questionlist) != null);
        RecyclerView questions = ShadowDialog.getLatestDialog().findViewById(R.id.rv_questionlist);
        assertEquals(1, questions.getAdapter().getItemCount()); // not the chat lines
        // The question is listed with its prefix, exactly as sent.
        assertEquals("提问 How long is the class?", text(row(questions, 0).findViewById(R.id.contents)));

        push.findViewById(R.id.tv_more).performClick();
        waitFor("the members dialog", () -> push.getSupportFragmentManager().findFragmentByTag("live_room_users") instanceof LiveRoomDialog);
    }

    @Test
    public void rankingDanceValueGoodsBookingVoteTimetableAndHome() throws Exception {
        // Two ranking entries; their dance_num values are strings, one a decimal.
        room("8005").put("rank", com.alibaba.fastjson.JSON.parseArray("[{\"user_id\":1001,\"dance_num\":\"88\"},{\"user_id\":1002,\"dance_num\":\"12.5\"}]"));
        LivePushActivity push = host();
        lily = viewer();
        // The expected value equals the sum of the seeded entries, 88 + 12.5 = 100.50, with two
        // decimals.
        waitFor("the dance value", () -> "当前房间舞力值： 100.50".equals(text(push.findViewById(R.id.tv_wl))));
        waitFor("the ranking", () -> push.findViewById(R.id.tv_wlz).getVisibility() == View.VISIBLE);
        // One ranking row for each seeded entry.
        assertEquals(2, ((RecyclerView) push.findViewById(R.id.recy_wl)).getAdapter().getItemCount());
        push.findViewById(R.id.tv_wlz).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        waitFor("the goods button", () -> push.findViewById(R.id.study_goods).getVisibility() == View.VISIBLE);
        push.findViewById(R.id.study_goods).performClick();
        waitFor("the goods at Lily's", () -> lily.got(LiveContentAdapter2.TYPE_SHARE_GOODS, null) != null);
        push.findViewById(R.id.iv_class).performClick();
        // Checked with no wait, so the booking toast shows as soon as the button is tapped.
        assertEquals("已发送约课到观众端", toast());
        waitFor("the booking at Lily's", () -> lily.got(LiveContentAdapter2.TYPE_YK, null) != null);

        push.findViewById(R.id.iv_vote).performClick();
        assertTrue(started(WebFullActivity.class).getStringExtra("url").contains("vote_2006"));
        push.findViewById(R.id.study_list).performClick();
        // The timetable URL carries the host's id, 1003, as teacher_id.
        assertTrue(started(WebFullActivity.class).getStringExtra("url").contains("h5/timetable?teacher_id=1003"));
        // The tap sits inside the poll, so it repeats until one tap starts a page whose url holds
        // the owner's home path; getNextStartedActivity consumes each started intent.
        waitFor("the room's owner", () -> { push.findViewById(R.id.rl_head).performClick();
            Intent i = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
            return i != null && i.getStringExtra("url").contains("/home/1003?"); });
    }

    @Test
    public void matchScoreBoardAndSchedule() throws Exception {
        // Room 8002's match data is reused for 8005; match is the object put into 8005's record,
        // so the last check below reads that room's state.
        JSONObject match = new JSONObject(room("8002").getJSONObject("match"));
        room("8005").put("match", match);
        LivePushActivity push = host();
        lily = viewer();
        // The schedule button shows only once the room has match data.
        waitFor("the schedule button", () -> push.findViewById(R.id.iv_sc).getVisibility() == View.VISIBLE);
        push.findViewById(R.id.iv_sc).performClick();
        Intent schedule = started(WebActivity.class);
        assertTrue(schedule.toUri(0).contains("schedule"));
        push.findViewById(R.id.iv_cj).performClick(); // the score board opens for the viewers too
        // Opening the board sends "1" to the viewers and sets the match's score field to "show".
        waitFor("the score board", () -> lily.got(LiveContentAdapter2.TYPE_CJ, "1") != null);
        waitFor("the score board state", () -> "show".equals(match.getString("score")));
    }

    @Test
    public void endTheBroadcastOffersTheReplayEdit() {
        LivePushActivity push = host();
        // Precondition: the replay-edit preference must be on for the edit prompt to appear after
        // ending.
        assertTrue(PreferencesUtils.getBoolean(app, "live_replay_edit"));
        push.findViewById(R.id.iv_back).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitLiveDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Ending takes two confirmations, each with its own dialog type.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitLiveSecondDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The third dialog, the edit prompt, is again an ExitLiveDialog; the wait also needs the
        // server to have set the room to "end".
        waitFor("the edit prompt", () -> ShadowDialog.getLatestDialog() instanceof ExitLiveDialog
                && ShadowDialog.getLatestDialog().isShowing() && "end".equals(room("8005").getString("live_status")));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick(); // 前往编辑
        started(LiveRecordActivity.class);
        // Moving to the replay editor also closes the push page.
        assertTrue(push.isFinishing());
    }
}
