/*
 * Drives the pay screen under Robolectric against the test server's store. Each test opens
 * PayActivity for one signed-in user with a single BasePayInfo and an order type, then picks a pay
 * method in the order list and confirms it. It then checks toasts, dialogs, the next started
 * screen, the pay events that PayTestBase collects, and the "pay" section the server kept. open
 * also waits for the priced total, so it suits tests that read prices or tap rows; start alone
 * suits cases that leave or get refused before pricing matters. Coin balances are keyed by the
 * user id that ends the LILY and TOM tokens, 1001 and 1002.
 */
package com.mivara.dancelog.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.event.PayRefreshEvent;
import com.mivara.dancelog.event.PaySuccessEvent;
import com.mivara.dancelog.model.BasePayInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.DiscountActivity;
import com.mivara.dancelog.ui.activity.GroupWorkDetailActivity;
import com.mivara.dancelog.ui.activity.ImageWatchActivity;
import com.mivara.dancelog.ui.activity.PayActivity;
import com.mivara.dancelog.ui.activity.TextHtmlActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest extends PayTestBase {

    /**
     * Waiting for a non-empty total means the order's price has come back, so the rows and the pay
     * button are filled in before the test uses them.
     */
    private PayActivity open(String token, int type, BasePayInfo item) {
        PayActivity pay = start(token, type, item);
        waitFor("the order's price", () -> total(pay).length() > 0);
        return pay;
    }

    /**
     * Signs in as a returning user first, then sends the one item inside an ArrayList under "data"
     * and the order type under "type". Nothing is awaited, so a redirect caused by an unknown
     * token can be checked right after launch.
     */
    private PayActivity start(String token, int type, BasePayInfo item) {
        returningUser(token);
        ArrayList<BasePayInfo> data = new ArrayList<>();
        data.add(item);
        Intent intent = new Intent(app, PayActivity.class).putExtra("data", data).putExtra("type", type);
        return launch(PayActivity.class, intent);
    }

    /** The total in the bottom bar (the order's rows show their prices under the same id). */
    private static String total(PayActivity pay) {
        // Searching under tv_pay's parent rather than from the activity root is what keeps a row's
        // tv_money from being returned.
        return ((TextView) ((View) pay.findViewById(R.id.tv_pay).getParent()).findViewById(R.id.tv_money)).getText().toString();
    }

    private static BasePayInfo item(int id) {
        // Only the id is set and the other four strings are empty, so the title and price the
        // screen shows come from the server's answer, as the ¥9.90 and lesson-title checks rely
        // on.
        return new BasePayInfo(id, "", "", "", "");
    }

    /**
     * The product item doubles as the info's id. The tests pair group(11, 2011, 0) with
     * TYPE_COURSE_GROUP and group(11, 0, 502) with TYPE_COURSE_GROUP_JOIN.
     */
    private static BasePayInfo group(int offer, int productItem, int groupOrder) {
        BasePayInfo info = item(productItem);
        info.group_buying_id = offer;
        info.group_buying_order_id = groupOrder;
        return info;
    }

    /** Picks the pay method and confirms the "确定支付" dialog. */
    private void payWith(PayActivity pay, String method) {
        // clickText climbs from the label to the row holding the click listener, so the method
        // name must match a shown text exactly.
        clickText(pay.findViewById(R.id.recycler), method);
        pay.findViewById(R.id.tv_pay).performClick();
        // The latest dialog is checked by its title before tv_sure is clicked, so a different
        // dialog, such as a refusal, fails here instead of being confirmed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定支付", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_sure).performClick();
    }

    private JSONObject pay() {
        return server.store().section("pay");
    }

    private JSONObject lastOrder() {
        // Reads the orders array twice and takes its last element, the order the latest pay
        // attempt left. With no orders the index is -1 and the read throws.
        return pay().getJSONArray("orders").getJSONObject(pay().getJSONArray("orders").size() - 1);
    }

    @Test
    public void courseLessonPaidWithDanceCoinsIsBoughtAndRefreshesTheCourse() {
        PayActivity pay = open(LILY, PayActivity.TYPE_COURSE, item(2101));
        assertEquals("¥9.90", total(pay));
        assertNotNull(findText(pay.findViewById(R.id.recycler), "爵士基础 第1课"));
        ((EditText) pay.findViewById(R.id.et_wbi)).setText("99");
        // The 99 coins typed into et_wbi match the ¥9.90 total at ten coins to the yuan, the same
        // rate that takes 99 off 120 in danceCoinsShortOffersARecharge.
        payWith(pay, "舞币支付");
        waitFor("the order", () -> pay.isFinishing());
        assertEquals("下单成功", toast());
        assertEquals(2101, ((PayRefreshEvent) events.get(0)).lessionId);
        assertEquals(201, pay().getJSONObject("dance_coin").getIntValue("1001"));
        assertTrue(pay().getJSONObject("purchased").getJSONArray("1001").contains(2101));
    }

    @Test
    public void unknownSignInSendsTheUserBack() {
        // With an unknown token the screen starts MainActivity and finishes before any cart is
        // written, so the carts array is either absent or empty.
        PayActivity pay = start("tok-expired", PayActivity.TYPE_COURSE, item(2101));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(pay.isFinishing());
        assertTrue(pay().getJSONArray("carts") == null || pay().getJSONArray("carts").isEmpty());
    }

    @Test
    public void noPayMethodOrTooManyCoinsAreRefused() {
        PayActivity pay = open(TOM, PayActivity.TYPE_COURSE, item(2102));
        // A pay tap with no method selected is answered with the text_pay_type toast rather than a
        // confirmation dialog.
        pay.findViewById(R.id.tv_pay).performClick();
        assertEquals(pay.getString(R.string.text_pay_type), toast());
        ((EditText) pay.findViewById(R.id.et_wbi)).setText("50");
        // The 50 coins are refused as soon as the text changes, with no pay tap: TOM holds 20
        // coins, as danceCoinsShortOffersARecharge reads, and 50 is more than that.
        assertEquals(pay.getString(R.string.text_wbi_lack), toast());
    }

    @Test
    public void aCoinAmountTooLongForAnIntIsRefused() {
        PayActivity pay = open(TOM, PayActivity.TYPE_COURSE, item(2102));
        EditText coins = pay.findViewById(R.id.et_wbi);
        // Eleven nines is above Integer.MAX_VALUE (2147483647, ten digits), so the amount cannot
        // become an int; the screen toasts the over-price message and empties the field.
        coins.setText("99999999999");
        assertEquals("抵扣舞博币不得超过原价格", toast());
        assertEquals("", coins.getText().toString());
    }

    @Test
    public void danceCoinsShortOffersARecharge() {
        PayActivity pay = open(TOM, PayActivity.TYPE_COURSE, item(2101));
        // TOM's 20 coins fall short of the lesson's price, so the order is created but stays
        // unpaid and the balance is untouched.
        payWith(pay, "舞币支付");
        waitFor("the balance check", () -> "您的余额不足".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("unpaid", lastOrder().getString("status"));
        assertEquals(20, pay().getJSONObject("dance_coin").getIntValue("1002"));

        // recharge on the H5 page, whose payment reports back; then the order is offered again
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The recharge opens as a WebFullActivity. The test plays that page's part by raising the
        // store's balance to 120 and posting the PaySuccessEvent the page's payment would report.
        assertEquals(WebFullActivity.class.getName(), nextStarted().getComponent().getClassName());
        pay().getJSONObject("dance_coin").put("1002", 120);
        EventBus.getDefault().post(new PaySuccessEvent(true, 0));
        // On that event the screen shows the continue dialog; confirming it pays the same order
        // again.
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("充值成功，可以继续下单了", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
        again.findViewById(R.id.tv_sure).performClick();
        waitFor("the payment", () -> "支付成功".equals(toast()));
        // 120 minus the lesson's 99 coins leaves 21.
        assertEquals(21, pay().getJSONObject("dance_coin").getIntValue("1002"));
    }

    @Test
    public void danceCoinPaymentShowsTheSuccessDialogWithItsAd() {
        PayActivity pay = open(LILY, PayActivity.TYPE_COURSE, item(104)); // a lesson of the course area
        payWith(pay, "舞币支付");
        // Waiting for a dialog that has tv_enter tells the success dialog apart from the
        // confirmation shown before it.
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter) != null);
        assertEquals("支付成功", toast());
        assertEquals(101, pay().getJSONObject("dance_coin").getIntValue("1001"));
        // The purchase shows up as the third entry of the course section's bought list, with
        // lesson_id 104.
        JSONObject bought = server.store().section("course").getJSONArray("bought").getJSONObject(2);
        assertEquals(104, bought.getIntValue("lesson_id"));
        Dialog done = ShadowDialog.getLatestDialog();
        // Entering from the success dialog posts the refresh for lesson 104 and finishes the
        // screen, so the last caught event is checked rather than the first.
        done.findViewById(R.id.tv_enter).performClick();
        assertEquals(104, ((PayRefreshEvent) events.get(events.size() - 1)).lessionId);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paidPictureOpensAndAsksToDownloadIt() {
        // The six-argument constructor also sets downloadUrl, here an image path on the test
        // server.
        BasePayInfo picture = new BasePayInfo(4101, "", "¥5.00", "比赛高清照片", "", server.baseUrl() + "img/photo_4101_hd.png");
        PayActivity pay = open(LILY, PayActivity.TYPE_IMAGE, picture);
        payWith(pay, "舞币支付");
        Intent watch = nextStarted(); // the storage request, asked first, is passed over
        assertEquals(ImageWatchActivity.class.getName(), watch.getComponent().getClassName());
        // The viewer gets the picture's downloadUrl as the first entry of its "images" list, while
        // the storage permission is requested on the pay screen itself.
        assertEquals(picture.downloadUrl, watch.getStringArrayListExtra("images").get(0));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(pay).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void weChatPayAnswersUnpaidWithoutTheWeChatApp() {
        // No WeChat app is installed under Robolectric, so the pay call is answered at once with a
        // failed PaySuccessEvent carrying ERR_UNSUPPORT.
        PayActivity pay = open(LILY, PayActivity.TYPE_LIVE, item(3101));
        payWith(pay, "微信支付");
        waitFor("the WeChat answer", () -> !events.isEmpty());
        PaySuccessEvent answer = (PaySuccessEvent) events.get(0);
        assertFalse(answer.success);
        assertEquals(BaseResp.ErrCode.ERR_UNSUPPORT, answer.errCode);
        assertEquals(pay.getString(R.string.check_wechat), toast());
        assertTrue(pay.isFinishing());
        // The order was created before the WeChat step, and without a payment it stays unpaid.
        assertEquals("unpaid", lastOrder().getString("status"));
    }

    @Test
    public void weChatPaidAnswerStartsTheGroupAndOpensItsInvite() throws Exception {
        PayActivity pay = open(LILY, PayActivity.TYPE_COURSE_GROUP, group(11, 2011, 0));
        assertEquals("¥9.90", total(pay));
        payWith(pay, "微信支付");
        waitFor("the WeChat answer", () -> !events.isEmpty());
        // Without this clear, events.get(0) below would still be the earlier ERR_UNSUPPORT answer.
        events.clear();
        // what WeChat does once the user pays: it tells the server, then the app's WXPayEntryActivity
        String order = lastOrder().getString("inner_order_no");
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "v2/api/payment/wechat-notify").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("out_trade_no=" + order + "&result_code=SUCCESS").getBytes(StandardCharsets.UTF_8));
        }
        // The notify must be accepted before the app's answer is delivered, which keeps the order
        // in which WeChat reports a payment.
        assertEquals(200, c.getResponseCode());
        // WXPayEntryActivity is launched with an empty intent and handed the ERR_OK answer
        // directly through onResp. It must post a successful PaySuccessEvent and finish.
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, new Intent());
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(paid);
        assertTrue(entry.isFinishing());
        assertTrue(((PaySuccessEvent) events.get(0)).success);

        // The next screen must be the group's detail, opened with the new order's id; its invite
        // dialog appears only once its data loads, hence the wait.
        GroupWorkDetailActivity detail = next(GroupWorkDetailActivity.class);
        assertEquals(lastOrder().getString("id"), detail.getIntent().getStringExtra("id"));
        waitFor("the invite", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_person) != null);
        TextView open = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_person);
        assertEquals("再邀请2个名额成团", open.getText().toString());
    }

    @Test
    public void fullOrEndedGroupCannotBeJoined() {
        // start is enough here because the refusals come only after confirming. TOM tries group
        // order 502 of offer 11, then 503 of offer 21, which the store holds as full and as ended.
        PayActivity pay = start(TOM, PayActivity.TYPE_COURSE_GROUP_JOIN, group(11, 0, 502));
        payWith(pay, "微信支付");
        waitFor("the refusal", () -> "该拼团已满员".equals(toast()));
        pay = start(TOM, PayActivity.TYPE_COURSE_GROUP_JOIN, group(21, 0, 503));
        payWith(pay, "微信支付");
        waitFor("the refusal", () -> "该拼团已结束".equals(toast()));
    }

    @Test
    public void agreementAndCouponsOpenFromTheOrder() {
        PayActivity pay = open(LILY, PayActivity.TYPE_IMAGE, item(4101));
        clickText(pay.findViewById(R.id.recycler), "查看协议");
        // The agreement row opens TextHtmlActivity with text containing "购买协议" under "data", and
        // the coupon row opens DiscountActivity; nextStarted reads them in the order they were
        // clicked.
        Intent agreement = nextStarted();
        assertEquals(TextHtmlActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("data").contains("购买协议"));
        clickText(pay.findViewById(R.id.recycler), "抵扣券");
        Intent coupons = nextStarted();
        assertEquals(DiscountActivity.class.getName(), coupons.getComponent().getClassName());
    }
}
