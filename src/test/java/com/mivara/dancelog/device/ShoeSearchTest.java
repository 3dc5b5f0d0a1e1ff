/*
 * Tests the shoe search screen. It is reached from the status bar of the training tab or started
 * directly with a caller kind (fromType). The list merges Lily's bound shoes with the shoes found
 * in range, in a fixed order. The caller kind decides the title, whether a skip action is shown,
 * and where the back button goes. Further tests cover Bluetooth being off and a shoe that
 * disappears between leaving and coming back.
 */
package com.mivara.dancelog.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.ui.device.DeviceDetailActivity;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Finding the shoes in range and connecting one (SearchDeviceActivity). */
@RunWith(RobolectricTestRunner.class)
public class ShoeSearchTest extends DeviceTestBase {

    @Test
    public void theTrainingTabsStatusBarFindsTheShoesAndConnectsOne() {
        MainActivity main = startMain("tok-lily-1001");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(3).performClick(); // 舞力训练
        // Tapping the status bar opens the search in its "link device" mode.
        main.findViewById(R.id.line_blue_status).performClick();
        SearchDeviceActivity search = next(SearchDeviceActivity.class);
        assertEquals(search.getString(R.string.device_link), search.getTitle().toString());
        RecyclerView list = search.findViewById(R.id.recycler);
        // The first row's status depends on whether the automatic connection has finished yet, so
        // both "connected" and "not connected" are accepted.
        waitFor("the shoes in range", () -> rows(list).size() == 3);
        // bound and seen, bound but not seen, seen but not bound; the speaker is no shoe
        assertTrue(texts(rows(list).get(0)).startsWith("已连接|Lily's left shoe|解绑|-55|")
                || texts(rows(list).get(0)).startsWith("未连接|Lily's left shoe|解绑|-55|"));
        assertEquals("未连接|Lily's right shoe|解绑|x|", texts(rows(list).get(1)));
        // The new shoe shows its scanned signal strength of -72 and offers binding.
        assertEquals("未连接|DanceLog-N|绑定|-72|", texts(rows(list).get(2)));

        rows(list).get(2).performClick();
        DeviceDetailActivity detail = next(DeviceDetailActivity.class);
        assertEquals("DanceLog-N", text(detail, R.id.tv_name));
        assertEquals("绑定", text(detail, R.id.btn_syn));
    }

    @Test
    public void theCallersKindDecidesTitleSkipAndBack() {
        startMain("tok-lily-1001");
        // Kind 0, which the skip action implies is sign-up, shows a skip action that goes on to
        // MainActivity.
        SearchDeviceActivity signUp = launch(SearchDeviceActivity.class, SearchDeviceActivity.actionToView(app, 0));
        MenuItem skip = signUp.getToolbar().getMenu().findItem(R.id.action_skip);
        assertTrue(skip.isVisible());
        signUp.onMenuItemClick(skip);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        SearchDeviceActivity mine = launch(SearchDeviceActivity.class, SearchDeviceActivity.actionToView(app, 2));
        assertEquals("我的设备", mine.getTitle().toString());
        assertFalse(mine.getToolbar().getMenu().findItem(R.id.action_skip).isVisible());

        // Kind 3, which has come from a web page, sends back a WebActivity start with status "0"
        // when the user presses back.
        SearchDeviceActivity fromPage = launch(SearchDeviceActivity.class, SearchDeviceActivity.actionToView(app, 3));
        fromPage.onBackPressed();
        Intent back = nextStarted();
        assertEquals(WebActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("0", back.getStringExtra("status"));
    }

    @Test
    public void bluetoothOffFindsNothingAndAShoeGoneMeanwhileFailsToConnect() {
        startMain("tok-lily-1001");
        BluetoothAdapter.getDefaultAdapter().disable();
        SearchDeviceActivity off = launch(SearchDeviceActivity.class, SearchDeviceActivity.actionToView(app, 1));
        // The reminder asking the user to switch Bluetooth on is an AlertDialog. The test polls
        // until it is showing.
        waitFor("the reminder", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(off.getString(R.string.please_open_blue), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        RecyclerView bound = off.findViewById(R.id.recycler);
        // With nothing found, the list still shows both of Lily's bound shoes, and tapping one
        // reports that it is disconnected.
        waitFor("the bound shoes", () -> rows(bound).size() == 2); // none found: both bound shoes, not in range
        rows(bound).get(0).performClick();
        waitToast(off.getString(R.string.active_disconnected));
        off.finish();

        BluetoothAdapter.getDefaultAdapter().enable();
        // The controller is kept so the test can pause and resume the same screen later.
        ActivityController<SearchDeviceActivity> on = Robolectric.buildActivity(SearchDeviceActivity.class, SearchDeviceActivity.actionToView(app, 1)).setup();
        RecyclerView list = on.get().findViewById(R.id.recycler);
        // Three rows and a connected left shoe show that the screen reconnects to the last bound
        // shoe on its own.
        waitFor("my last shoe reconnected", () -> rows(list).size() == 3 && texts(rows(list).get(0)).startsWith("已连接|Lily's left shoe|"));
        on.pause(); // the user leaves: the connection is dropped
        System.setProperty("fastble.devices", "DanceLog-N@" + NEW); // and switches the shoe off
        // The connection is dropped on pause and attempted again on resume. The left shoe is no
        // longer in range, so the connection fails.
        on.resume(); // back: it is reconnected, and that fails
        waitToast(on.get().getString(R.string.connect_fail));
    }
}
