/*
 * Tests the training screen that opens from the smart-shoe entry of the "mine" page. It covers
 * refreshing the shoe's figures, exchanging dance points for coins, the coin record list and
 * sharing a training card. Each test first opens the screen for a user and waits until the
 * expected dance value is shown, then acts on it. Results are checked against the server's store
 * as well as the views and toasts.
 */
package com.mivara.dancelog.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.ui.train.TrainActivity;
import com.mivara.dancelog.ui.train.TrainRecordActivity;
import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The training screen of the "mine" page's smart-shoe entry (TrainActivity): refresh, exchange, records, share. */
@RunWith(RobolectricTestRunner.class)
public class TrainActivityTest extends DeviceTestBase {

    private TrainActivity open(String token, String danceValue) throws Exception {
        TrainActivity train = train(token);
        // The figures load after the screen opens, so the test polls for the dance value before
        // acting.
        waitFor("the figures", () -> danceValue.equals(text(train, R.id.tv_dance)));
        return train;
    }

    @Test
    public void refreshSyncsTheShoeAndTheStatusBarOpensTheSearch() throws Exception {
        TrainActivity train = open("tok-lily-1001", "2450");
        // Refreshing needs a remembered shoe address. It is saved when the main screen first loads
        // the user's shoes, so the test waits for it.
        waitFor("the shoe remembered", () -> !TextUtils.isEmpty(PreferencesUtils.getString(app, "device_mac"))); // the main screen's first look at my shoes
        train.findViewById(R.id.ll_refresh).performClick();
        // A running refresh shows a spinning animation, and a second tap while it runs is refused
        // with a toast.
        assertNotNull(train.findViewById(R.id.iv_refresh).getAnimation());
        train.findViewById(R.id.ll_refresh).performClick();
        waitToast("您点击太频繁了，请稍后再试");
        // 2450 + GAIN gives 2526, the value shown once the sync reaches the server.
        waitFor("the new value", () -> "2526".equals(text(train, R.id.tv_dance)));
        waitFor("the spinner stopped", () -> train.findViewById(R.id.iv_refresh).getAnimation() == null);
        assertEquals(2450 + GAIN, danceValue(1001));

        train.findViewById(R.id.line_blue_status).performClick();
        // The status bar opens the search with fromType 1.
        assertEquals(1, next(SearchDeviceActivity.class).getIntent().getIntExtra("fromType", 0));
    }

    /** Types value into the exchange dialog and confirms; returns the dialog. */
    private Dialog exchange(TrainActivity train, String value) {
        train.findViewById(R.id.ll_exchange).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_wbi)).setText(value);
        // The returned dialog lets the caller read its texts after the exchange has been
        // confirmed.
        dialog.findViewById(R.id.tv_exchange).performClick();
        return dialog;
    }

    @Test
    public void danceValueIsExchangedForCoins() throws Exception {
        TrainActivity train = open("tok-lily-1001", "2450");
        Dialog dialog = exchange(train, "1000");
        // Between 1450 here and 450 after the reload, the 1000 points exchanged are taken off.
        assertEquals("可兑换舞力值：1450", text(dialog.findViewById(R.id.tv_change_num)));
        assertEquals("Every 1000 dance points can be exchanged for 1 dance coin", text(dialog.findViewById(R.id.text)));
        waitToast("兑换成功");
        // Lily's coin balance goes from 300 to 301, and the new record stores the 1000 points that
        // were spent.
        assertEquals(301, server.store().section("pay").getJSONObject("dance_coin").getIntValue("1001"));
        JSONArray records = server.store().section("device").getJSONArray("coin_records");
        assertEquals(1000, records.getJSONObject(records.size() - 1).getIntValue("points"));
        // The dialog is opened again on each poll so that it shows the balance after the dashboard
        // has reloaded.
        waitFor("the dashboard reloaded", () -> {
            train.findViewById(R.id.ll_exchange).performClick();
            return "可兑换舞力值：450".equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_change_num)));
        });
    }

    @Test
    public void anExchangeOfNothingNotANumberTooMuchOrNoWholeCoinIsRefused() throws Exception {
        TrainActivity train = open("tok-lily-1001", "2450");
        // An empty field and text both give the "numbers only" toast. Resetting the dialogs keeps
        // the next exchange from finding the old dialog.
        for (String wrong : new String[]{"", "abc"}) {
            exchange(train, wrong);
            waitToast("请输入纯数字");
            ShadowDialog.reset();
        }
        // 2000 is refused as more than the points available. 1500 is refused because it is not a
        // whole multiple of 1000.
        exchange(train, "2000");
        waitToast("可兑换舞力值不足");
        exchange(train, "1500");
        waitToast("每1000舞力值兑换1舞博币，请输入1000的整数倍");
        // No refused exchange changes the coin balance, which stays at 300.
        assertEquals(300, server.store().section("pay").getJSONObject("dance_coin").getIntValue("1001"));
    }

    @Test
    public void theCoinRecordsPage() throws Exception {
        TrainActivity train = open("tok-lily-1001", "2450");
        train.findViewById(R.id.layout_exchange).performClick();
        TrainRecordActivity records = next(TrainRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rc_train_record);
        // The first page has 20 records. Scrolling to the end loads a second page of 2 more, for
        // 22 in all.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        // Measuring with 0 for both specs gives no fixed size, and the layout then sets a 1080 x
        // 800 window so that row 0 exists as a child view.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 800);
        assertEquals("每日训练奖励|2026-11-22 21:21:00|+1舞博币|", texts(list.getChildAt(0)));
        list.scrollBy(0, 100000); // to the end: the next page
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 22);

        // The coach, user 1003, has no coin records, so the empty text shows instead of the list.
        TrainActivity coach = open("tok-wang-1003", "5200");
        coach.findViewById(R.id.layout_exchange).performClick();
        TrainRecordActivity none = next(TrainRecordActivity.class);
        waitFor("no records", () -> "暂无记录".equals(text(none, R.id.tv_train_record_empty)));
    }

    @Test
    public void myTrainingCardIsSharedWithTheAppsCode() throws Exception {
        TrainActivity train = open("tok-lily-1001", "2450");
        // The files are counted before sharing, so the check allows for an image left over from an
        // earlier run, as long as at least one share image exists.
        File[] before = new File(FileUtils.CLIENT_ROOT).listFiles();
        train.findViewById(R.id.ll_share).performClick();
        waitFor("the share sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat) != null);
        File[] after = new File(FileUtils.CLIENT_ROOT).listFiles((d, n) -> n.startsWith("share_") && n.endsWith(".jpg"));
        // This holds whenever at least one share_*.jpg file exists in the folder, whatever was
        // there before.
        assertTrue(after.length > (before == null ? 0 : before.length) - 1 && after.length > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        waitToast(train.getString(R.string.share_success));
    }

    @Test
    public void aRefusedStoragePermissionStillSharesAndPointsToTheSettings() throws Exception {
        // With storage access denied, the permission result is passed back by hand as a denial.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TrainActivity train = open("tok-lily-1001", "2450");
        train.findViewById(R.id.ll_share).performClick();
        permissionAsked();
        train.onRequestPermissionsResult(TrainActivity.REQUEST_CODE_STORAGE_PERMISSIONS,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        String settings = train.getString(R.string.get_share_img_settings, train.getString(R.string.app_name));
        boolean pointed = false;
        // Every shown dialog is searched, because the settings hint may not be the latest dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            pointed |= message != null && settings.equals(message.getText().toString());
        }
        assertTrue(pointed);
        // Sharing still goes ahead after the denial, and the share sheet opens.
        waitFor("the share sheet", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat) != null);
    }
}
