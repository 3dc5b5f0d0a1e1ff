/*
 * Covers the group-buy order detail screen: joining an open group through the pay screen, how the
 * screen reads after joining, a failed clothes group and an id the server doesn't know. open signs
 * Lily in, launches the screen with the "id" extra and waits for the status text, which stays
 * empty until the group has loaded. The join test pays with coins through PayActivity's confirm
 * dialog, then reads the server's store to find Lily's user id, 1001, among the group's members.
 */
package com.mivara.dancelog.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.BasePayInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.GroupWorkActivity;
import com.mivara.dancelog.ui.activity.GroupWorkDetailActivity;
import com.mivara.dancelog.ui.activity.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GroupWorkDetailActivityTest extends PayTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private GroupWorkDetailActivity open(String id) {
        returningUser(LILY);
        GroupWorkDetailActivity detail = launch(GroupWorkDetailActivity.class,
                new Intent(app, GroupWorkDetailActivity.class).putExtra("id", id));
        // The status text is empty until the group arrives, so its length shows the load is done.
        waitFor("the group", () -> text(detail, R.id.tv_group_value).length() > 0);
        return detail;
    }

    @Test
    public void joinAGroupThenInviteFriends() throws Exception {
        MainActivity main = startMain(LILY);
        mineCalls(main, "go_to_group_buy_order_detail", "501");
        GroupWorkDetailActivity detail = next(GroupWorkDetailActivity.class);
        waitFor("the group", () -> "拼团中...".equals(text(detail, R.id.tv_group_value)));
        assertEquals("立即参团", text(detail, R.id.tv_group_share));
        // Three people are shown and two more are needed before the group forms.
        assertEquals("再邀请2个名额成团", text(detail, R.id.tv_number));
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.rv_person)).getAdapter().getItemCount());
        // The first idle lets the countdown start; the next second is then compared to this one,
        // wrapping from 0 to 59.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String second = text(detail, R.id.tv_second);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals((Integer.parseInt(second) + 59) % 60, Integer.parseInt(text(detail, R.id.tv_second)));

        detail.findViewById(R.id.tv_group_share).performClick();
        Intent join = nextStarted();
        assertEquals(PayActivity.TYPE_COURSE_GROUP_JOIN, join.getIntExtra("type", 0));
        BasePayInfo item = ((List<BasePayInfo>) join.getSerializableExtra("data")).get(0);
        // Joining pays for the existing order 501 as a TYPE_COURSE_GROUP_JOIN payment.
        assertEquals(501, item.group_buying_order_id);
        PayActivity pay = launch(PayActivity.class, join);
        EditText coins = pay.findViewById(R.id.et_wbi);
        waitFor("the order", () -> coins.isShown());
        // 99 coins are entered and coin payment is picked; the dialog's confirm button then sends
        // the order.
        coins.setText("99");
        clickText(pay.findViewById(R.id.recycler), "舞币支付");
        pay.findViewById(R.id.tv_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The pay screen finishes once the order has gone through.
        waitFor("the order", pay::isFinishing);
        JSONObject group = server.store().section("pay").getJSONArray("group_orders").getJSONObject(0);
        assertTrue(group.getJSONArray("members").contains(1001));

        // Reopening reloads the group: Lily is now a member, so the button offers an invite and
        // one place is left.
        GroupWorkDetailActivity again = open("501");
        assertEquals("邀请好友拼团", text(again, R.id.tv_group_share));
        assertEquals("再邀请1个名额成团", text(again, R.id.tv_number));
        again.findViewById(R.id.tv_group_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // As a member, the same button opens the share dialog instead of paying.
        assertTrue(share.isShowing());
    }

    @Test
    public void failedClothesGroupOffersANewGroupAndRecommendsCourses() {
        GroupWorkDetailActivity detail = open("503");
        assertEquals("拼团失败", text(detail, R.id.tv_group_value));
        assertEquals("练功服套装", text(detail, R.id.tv_cloth_title));
        // The failed clothes group still lacks four people.
        assertEquals("还差4个名额成团", text(detail, R.id.tv_number));
        View courses = detail.findViewById(R.id.rv);
        waitFor("the recommended courses", () -> findText(courses, "爵士入门拼团课") != null);
        // This button opens the group-buy list to start a new group.
        detail.findViewById(R.id.tv_pay_once).performClick();
        assertEquals(GroupWorkActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unknownGroupClosesWithTheServersMessage() {
        returningUser(LILY);
        GroupWorkDetailActivity detail = launch(GroupWorkDetailActivity.class,
                new Intent(app, GroupWorkDetailActivity.class).putExtra("id", "999"));
        // Id 999 is unknown: the server's message is shown as a toast and the screen closes
        // itself.
        waitFor("the answer", detail::isFinishing);
        assertEquals("拼团不存在", toast());
    }
}
