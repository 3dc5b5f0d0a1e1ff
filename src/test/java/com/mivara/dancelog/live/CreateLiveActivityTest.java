/*
 * Tests the broadcast-creation screen that the live list opens for the WANG account. create grants
 * the live permissions, opens the list, waits for its rows and the role answer, taps the push
 * button, then launches CreateLiveActivity from the intent that tap started. The form is checked
 * on each push, so the first test fills one field at a time and asserts the toast naming the next
 * missing field. The result is then read from the room record in the test store through room(...).
 * push, pickTime and pickCover drive the tap guard, the time picker and the album pick. The other
 * tests cover the notices shown when room 8005 is already booked, live or due.
 */
package com.mivara.dancelog.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePushActivity;
import com.mivara.dancelog.ui.activity.CreateLiveActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.ui.activity.LiveRecordActivity;
import com.mivara.dancelog.ui.views.ConfirmDialog;
import com.mivara.dancelog.ui.views.LivePushAgainDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CreateLiveActivityTest extends LiveTestBase {
    /**
     * The time in milliseconds of the previous push tap. It starts at 0, so the first push never
     * waits, because 0 + 2100 minus the current time is negative.
     */
    private long lastPush;

    /** Coach Wang taps "start a broadcast" in the live list. */
    private CreateLiveActivity create() {
        grantLivePermissions();
        LiveMainActivity list = openList(WANG, null);
        // 22 is the first page of 20 rooms plus the 2 replay rows.
        waitFor("the rooms", () -> count(recycler(list)) == 22);
        settle(); // the list's own role answer
        list.findViewById(R.id.tv_push).performClick();
        // Launching from the intent the list started keeps its extras.
        return launch(CreateLiveActivity.class, started(CreateLiveActivity.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The push button, tapped more than 2 s after the last tap (its fast-tap guard). */
    private void push(CreateLiveActivity c) {
        // Example: after a tap at 10 000 ms, a call at 11 000 ms sleeps 10 000 + 2100 − 11 000 =
        // 1100 ms. The 2100 keeps 100 ms clear of the 2 s guard.
        long wait = lastPush + 2100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                // An interrupted sleep turns into a test failure instead of a push that might be
                // ignored.
                throw new AssertionError(e);
            }
        }
        c.findViewById(R.id.ll_push).performClick();
        // The time is taken after the click, so the next wait counts from the tap itself.
        lastPush = System.currentTimeMillis();
    }

    /** Picks in the time picker just opened: yearsLater years from now (0 = the time shown), then "确定". */
    private static void pickTime(int yearsLater) {
        // The picker must be the latest dialog, so pickTime has to follow straight after the tap
        // that opens it.
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = find(picker.getWindow().getDecorView(), NumberPicker.class);
        // With 0 the picker keeps its starting time. The screen rejects that time as not later
        // than now, as the first test expects.
        if (yearsLater > 0) {
            int y = Calendar.getInstance().get(Calendar.YEAR);
            year.setValue(y + yearsLater);
            // NumberPicker.setValue does not notify the listener, so the change is passed on by
            // hand with the old year y and the new year.
            shadowOf(year).getOnValueChangeListener().onValueChange(year, y, y + yearsLater);
        }
        clickText(picker.getWindow().getDecorView(), "确定");
    }

    /**
     * Searches depth first and clicks the first TextView whose whole text matches. It returns what
     * performClick returned, or false if no view matched.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent(); // the row takes the tap
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A cover picked from the album: the picture goes up with UPLOAD_IMAGE. */
    private void pickCover(CreateLiveActivity c) throws Exception {
        // An 8×8 PNG in the cache directory serves as the picture picked from the album.
        File png = new File(app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The empty cover slot inside image_edit opens the dialog for choosing a picture source.
        c.findViewById(R.id.image_edit).findViewById(R.id.ll_none).performClick();
        // The album entry is found by the app's own string, so the lookup follows the resource
        // text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), c.getString(R.string.album));
        ShadowActivity.IntentForResult album = shadowOf(c).getNextStartedActivityForResult();
        while (album.requestCode != 22222) album = shadowOf(c).getNextStartedActivityForResult(); // plain starts come first
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Answers the pick with the file's URI as the result data, as a gallery would.
        shadowOf(c).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    @Test
    public void startABroadcastNowWithTagGoodsCoverAndPassword() throws Exception {
        // Ends WANG's room 8005 first, so no booked-room or live-room notice covers the form.
        room("8005").put("live_status", "end");
        CreateLiveActivity c = create();
        // 8220 is the number given to the new room and is checked again in the pushed intent and
        // the store.
        waitFor("the room number", () -> "房间号:8220".equals(text(c, R.id.tv_room_num)));
        waitFor("the tags", () -> "Latin".equals(text(c, R.id.tv_tags)));

        // With an empty form the first complaint is the missing title.
        push(c);
        assertEquals(c.getString(R.string.text_clive_title), toast());
        ((EditText) c.findViewById(R.id.et_title)).setText("Evening grooves");
        push(c);
        assertEquals("请先选择直播结束时间", toast());
        c.findViewById(R.id.rl_endtime).performClick();
        pickTime(0); // now is not later than now
        assertEquals("选择时间需大于当前时间", toast());
        c.findViewById(R.id.rl_endtime).performClick();
        pickTime(1);
        push(c);
        assertEquals(c.getString(R.string.text_clive_type), toast());
        ((ViewGroup) c.findViewById(R.id.checkbox_view)).getChildAt(0).performClick(); // free
        ((EditText) c.findViewById(R.id.et_psw)).setText("12 456");
        push(c);
        assertEquals(c.getString(R.string.text_clive_psw_six), toast());
        ((EditText) c.findViewById(R.id.et_psw)).setText("135790");
        push(c);
        assertEquals(c.getString(R.string.text_clive_pic), toast());
        pickCover(c);
        waitFor("the cover uploaded", () -> c.findViewById(R.id.image_edit).findViewById(R.id.rl_img).getVisibility() == View.VISIBLE);

        c.findViewById(R.id.add_linear).performClick(); // goods from the saved ones
        waitFor("the goods", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        Dialog goods = ShadowDialog.getLatestDialog();
        RecyclerView goodsList = goods.findViewById(R.id.recycler_view);
        assertEquals(4, goodsList.getAdapter().getItemCount()); // the goods Wang collected
        // Rows 0 and 2 are chosen, and they come back as goods [501,503] in the room record.
        row(goodsList, 0).findViewById(R.id.top_rl).performClick();
        row(goodsList, 2).findViewById(R.id.top_rl).performClick();
        goods.findViewById(R.id.tv_ok).performClick();

        push(c);
        assertEquals("请选择直播方式", toast());
        ((ViewGroup) c.findViewById(R.id.checkbox_live_view)).getChildAt(1).performClick(); // portrait
        push(c);
        // With every field set, the push starts the broadcaster screen for the new room.
        Intent host = started(LivePushActivity.class);
        assertEquals("8220", host.getStringExtra("room_id"));
        JSONObject room = room("8220");
        assertEquals("on", room.getString("live_status"));
        assertEquals("135790", room.getString("password"));
        // Tag id 2 is the tag shown as "Latin" in tv_tags.
        assertEquals("[2]", room.getJSONArray("tag_ids").toJSONString());
        assertEquals("[501,503]", room.getJSONArray("goods").toJSONString());
        // The cover address comes from the upload made through pickCover.
        assertTrue(room.getString("back_pic").contains("/files?id=1")); // the uploaded cover
    }

    @Test
    public void scheduleAPaidBroadcastForLater() throws Exception {
        room("8005").put("live_status", "end");
        CreateLiveActivity c = create();
        waitFor("the tags", () -> "Latin".equals(text(c, R.id.tv_tags)));
        ((EditText) c.findViewById(R.id.et_title)).setText("Next year's show");
        // The start is one year ahead and the end two years ahead, so the end falls after the
        // start.
        c.findViewById(R.id.et_playtime).performClick();
        pickTime(1);
        c.findViewById(R.id.rl_endtime).performClick();
        pickTime(2);
        ((ViewGroup) c.findViewById(R.id.checkbox_view)).getChildAt(1).performClick(); // paid
        push(c);
        assertEquals(c.getString(R.string.text_clive_money), toast());
        ((EditText) c.findViewById(R.id.et_money)).setText("9.9");
        pickCover(c);
        ((ViewGroup) c.findViewById(R.id.checkbox_live_view)).getChildAt(0).performClick(); // landscape
        waitFor("the cover uploaded", () -> c.findViewById(R.id.image_edit).findViewById(R.id.rl_img).getVisibility() == View.VISIBLE);
        push(c);
        // A start time in the future leads to a confirmation dialog before the booking is sent.
        Dialog confirm = ShadowDialog.getLatestDialog(); // "温馨提示": the booked time
        assertTrue(confirm instanceof ConfirmDialog);
        confirm.findViewById(R.id.tv_sure).performClick();
        waitFor("the booking", () -> toast() != null && toast().startsWith("预约直播成功，开播时间为:"));
        JSONObject room = room("8220");
        // A booked room stays "wait" until it is started.
        assertEquals("wait", room.getString("live_status"));
        assertEquals(990, room.getIntValue("price"));
        assertEquals("horizontal", room.getString("screen_align"));
    }

    @Test
    public void aBookedRoomMayBeClosedFromTheNotice() {
        CreateLiveActivity c = create(); // room 8005 is booked for tomorrow
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // 关闭: close that room
        // Closing from the notice ends the room on the server and then finishes the screen.
        waitFor("the room closed", () -> "end".equals(room("8005").getString("live_status")));
        assertTrue(c.isFinishing());
    }

    @Test
    public void aLiveRoomIsOfferedForRecoveryAndADueOneForClosing() {
        // A live room leads to the recovery offer rather than the booking notice.
        room("8005").put("live_status", "on");
        CreateLiveActivity c = create();
        waitFor("the recovery offer", () -> ShadowDialog.getLatestDialog() instanceof LivePushAgainDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Recovery resumes pushing the existing room 8005 instead of creating a new one.
        assertEquals("8005", started(LivePushActivity.class).getStringExtra("room_id"));
        assertTrue(c.isFinishing());

        room("8005").put("live_status", "wait");
        // appoint_time is in seconds, and 60 s ago makes the booking due.
        room("8005").put("appoint_time", System.currentTimeMillis() / 1000 - 60);
        // The screen is launched directly this time, not through the list.
        CreateLiveActivity due = launch(CreateLiveActivity.class, new Intent(app, CreateLiveActivity.class));
        waitFor("the due notice", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && "预约时间到了".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()));
        // From the due notice, tv_record leads to LiveRecordActivity.
        due.findViewById(R.id.tv_record).performClick();
        started(LiveRecordActivity.class);
    }
}
