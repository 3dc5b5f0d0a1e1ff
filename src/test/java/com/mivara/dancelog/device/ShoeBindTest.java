/*
 * Tests binding, renaming and unbinding shoes against the server's device store as Lily (user
 * 1001). The search list leads to the detail screen, where binding writes a store entry and
 * remembers the address in preferences, and unbinding removes both. The stored helper reads the
 * result back from the store after each step. A coach's shoe that already belongs to another
 * account cannot be bound.
 */
package com.mivara.dancelog.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.device.DeviceDetailActivity;
import com.mivara.dancelog.ui.device.MyDeviceListActivity;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Binding, renaming and unbinding shoes (DeviceDetailActivity, the search list, MyDeviceListActivity). */
@RunWith(RobolectricTestRunner.class)
public class ShoeBindTest extends DeviceTestBase {

    /** Lily's shoe with that mac in the store, or null. */
    private JSONObject stored(String mac) {
        for (Object o : server.store().section("device").getJSONArray("devices")) {
            JSONObject d = (JSONObject) o;
            // A match needs both the address and Lily's id, so the same shoe stored for another
            // user counts as absent.
            if (d.getString("mac").equals(mac) && d.getIntValue("user_id") == 1001) return d;
        }
        return null;
    }

    private SearchDeviceActivity search() {
        startMain("tok-lily-1001");
        SearchDeviceActivity search = launch(SearchDeviceActivity.class, SearchDeviceActivity.actionToView(app, 1));
        // Three rows are expected: the left shoe, which is bound and in range, the right shoe,
        // which is bound but out of range, and the new shoe. The speaker is never listed.
        waitFor("the shoes in range", () -> rows(search.findViewById(R.id.recycler)).size() == 3);
        return search;
    }

    @Test
    public void aNewShoeIsBoundRenamedAndUnbound() {
        // Row 2 is the new, unbound shoe (NEW).
        rows(search().findViewById(R.id.recycler)).get(2).performClick();
        DeviceDetailActivity detail = next(DeviceDetailActivity.class);
        detail.findViewById(R.id.btn_alter_name).performClick(); // not bound yet: binding is offered instead
        assertEquals(detail.getString(R.string.device_not_bind), text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        detail.findViewById(R.id.btn_syn).performClick();
        waitToast(detail.getString(R.string.device_bind_success));
        assertEquals("解绑", text(detail, R.id.btn_syn));
        // The shoe is stored under its address in lower case without colons, with the name it
        // advertised.
        assertEquals("DanceLog-N", stored("aabbccddee07").getString("name"));
        assertEquals("aabbccddee07", PreferencesUtils.getString(app, "device_mac"));

        detail.findViewById(R.id.btn_alter_name).performClick();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et);
        // A blank name is refused with a toast, and the dialog's field is used again for the next
        // try.
        name.setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitToast(detail.getString(R.string.input_device_name));
        detail.findViewById(R.id.btn_alter_name).performClick();
        name.setText("Party shoe");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitToast(detail.getString(R.string.save_success));
        assertEquals("Party shoe", text(detail, R.id.tv_name));
        assertEquals("Party shoe", stored("aabbccddee07").getString("name"));

        detail.findViewById(R.id.btn_syn).performClick();
        waitToast(detail.getString(R.string.device_unbind_success));
        assertEquals("绑定", text(detail, R.id.btn_syn));
        assertEquals("DanceLog-N", text(detail, R.id.tv_name));
        // After unbinding, the store entry is gone, the preference is empty, and the screen shows
        // the advertised name again instead of "Party shoe".
        assertNull(stored("aabbccddee07"));
        assertEquals("", PreferencesUtils.getString(app, "device_mac"));
    }

    @Test
    public void aBoundShoeIsUnboundFromTheSearchList() {
        SearchDeviceActivity search = search();
        RecyclerView list = search.findViewById(R.id.recycler);
        // The unbind button works straight from the list row, after the confirmation dialog.
        rows(list).get(1).findViewById(R.id.btn_bind).performClick(); // Lily's right shoe
        confirm();
        waitToast(search.getString(R.string.device_unbind_success));
        assertNull(stored("aabbccddee02"));
        // Only the shoe that is out of range leaves the list, so two rows are left.
        waitFor("the list without it", () -> rows(list).size() == 2);
    }

    @Test
    public void myShoesAreListedAndRenamed() {
        startMain("tok-lily-1001");
        MyDeviceListActivity mine = launch(MyDeviceListActivity.class, MyDeviceListActivity.actionToView(app));
        RecyclerView list = mine.findViewById(R.id.recycler);
        waitFor("my shoes", () -> rows(list).size() == 2);
        // The right column shows "x" where an out-of-range shoe would otherwise show its signal
        // strength.
        assertEquals("未连接|Lily's left shoe|解绑|x|", texts(rows(list).get(0)));
        // "302" is passed as the shoe's id. A fresh screen is opened to check the new name, so the
        // check reads what the server saved rather than the old screen's state.
        mine.doRequestUpdate("302", "Left");
        waitToast(mine.getString(R.string.submit_success));
        MyDeviceListActivity again = launch(MyDeviceListActivity.class, MyDeviceListActivity.actionToView(app));
        RecyclerView renamed = again.findViewById(R.id.recycler);
        waitFor("the new name", () -> rows(renamed).size() == 2 && texts(rows(renamed).get(0)).contains("|Left|"));
        // A name of only a space counts as empty.
        mine.doRequestUpdate("302", " ");
        waitToast("请输入设备名称");
    }

    @Test
    public void theCoachsShoeCannotBeBoundToMe() {
        // This replaces the in-range list without signal strengths. With Lily's right shoe, which
        // is bound but out of range, the list still has three rows, and row 2 is the coach's shoe.
        System.setProperty("fastble.devices", "DanceLog-L@" + LEFT + ",DanceLog-C@AA:BB:CC:DD:EE:09");
        rows(search().findViewById(R.id.recycler)).get(2).performClick();
        DeviceDetailActivity detail = next(DeviceDetailActivity.class);
        detail.findViewById(R.id.btn_syn).performClick();
        waitToast("该设备已被其他账号绑定");
        assertEquals("绑定", text(detail, R.id.btn_syn));
        // The refusal leaves nothing stored under Lily's id.
        assertNull(stored("aabbccddee09"));
    }
}
