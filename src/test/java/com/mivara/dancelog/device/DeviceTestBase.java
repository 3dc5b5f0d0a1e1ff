/*
 * Shared setup and helpers for the shoe and training tests. Before each test, system properties
 * tell the fake Bluetooth layer which devices are in range and what the left shoe has counted, and
 * Bluetooth, location and storage access are switched on. After each test these properties are
 * cleared and the Bluetooth manager is torn down. The remaining helpers open the training screen
 * through the web page's JavaScript bridge, check which activity was started next, and read texts
 * and list rows from the views.
 */
package com.mivara.dancelog.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.clj.fastble.BleManager;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.ShadowFrameScroller;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.train.TrainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The shoe and training tests: Bluetooth, location and storage allowed; in range Lily's bound left
 * shoe (counting 1500 s, 420 jumps, battery 80 %, 3.12 G, 9 explosive moves: 25 + 42 + 9 = 76
 * dance points), a new shoe and a speaker.
 */
@Config(shadows = ShadowFrameScroller.class)
public abstract class DeviceTestBase extends ServerTestBase {
    /**
     * These are the addresses the fake scan reports. The server stores them in lower case without
     * colons, for example "aabbccddee07" for NEW.
     */
    static final String LEFT = "AA:BB:CC:DD:EE:01", NEW = "AA:BB:CC:DD:EE:07";
    /**
     * This is the sum of the points for one sync of the counts in shoesInRange. 1500 s gives 25,
     * 420 jumps give 42 and 9 moves give 9, so a sync takes 2450 to 2526.
     */
    static final int GAIN = 76;

    @Before
    public void shoesInRange() {
        // Devices are separated by commas, and each one is written as name@address@signal
        // strength. The speaker is in range but is not listed as a shoe.
        System.setProperty("fastble.devices", "DanceLog-L@" + LEFT + "@-55,DanceLog-N@" + NEW + "@-72,Speaker@11:22:33:44:55:66@-40");
        // The fields are address@seconds@jumps@battery@G-force times 100@explosive moves, so 312
        // stands for 3.12 G.
        System.setProperty("fastble.data", LEFT + "@1500@420@80@312@9");
        // The scan tests depend on the adapter being on. Tests that need it off switch it off
        // themselves.
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void shoesGone() {
        // Clearing the properties keeps one test's devices, or a test's changed counts, out of the
        // next test. Destroying the singleton drops any scan or connection left open.
        System.clearProperty("fastble.devices");
        System.clearProperty("fastble.data");
        BleManager.getInstance().destroy();
    }

    /** Lily's dance value in the store. */
    int danceValue(int userId) {
        for (Object o : server.store().section("group").getJSONArray("dancers")) {
            if (((JSONObject) o).getIntValue("id") == userId) return ((JSONObject) o).getIntValue("dance_num");
        }
        // A user who is not found gives 0, which looks the same as a stored value of 0.
        return 0;
    }

    /** The user opens the smart-shoe entry of the H5 "mine" tab (its page calls android.smartDance()). */
    TrainActivity train(String token) throws Exception {
        MainActivity main = startMain(token);
        ViewGroup tabs = main.findViewById(R.id.layout_main_tab);
        // The "mine" tab is the last child of the tab bar, so adding a tab keeps this click on the
        // right tab.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        WebView[] web = new WebView[1];
        waitFor("the mine page", () -> (web[0] = find(main.getWindow().getDecorView(), WebView.class)) != null);
        // The page's "android" bridge object is called directly by reflection, just as the page's
        // script would call it. setAccessible lets the call go through even if the bridge class is
        // not public.
        Object js = shadowOf(web[0]).getJavascriptInterface("android");
        java.lang.reflect.Method m = js.getClass().getMethod("smartDance");
        m.setAccessible(true);
        m.invoke(js);
        return next(TrainActivity.class);
    }

    <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        // This fails with the class that was actually started, which is clearer than a later cast
        // or find failing.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    static void waitToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * This only works when the latest dialog is an AlertDialog. Any other kind of dialog throws a
     * ClassCastException.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The rows of a list (not its footer), laid out tall enough for all of them. */
    static List<View> rows(RecyclerView list) {
        // The list is measured 20000 px tall so that every row is laid out as a child view. A
        // shorter list would only create the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        // Only rows that have a name view are kept, which leaves out the footer.
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.tv_name) != null) out.add(list.getChildAt(i));
        return out;
    }

    /** The texts of the visible TextViews under root, joined by "|". */
    static String texts(View root) {
        // A hidden view adds nothing, including all of its children. For example, a row with a
        // visible name "Tom" and a hidden label gives "Tom|".
        if (root.getVisibility() != View.VISIBLE) return "";
        // This check comes before the ViewGroup branch, so any TextView subclass, such as an
        // EditText, is read as text.
        if (root instanceof TextView) return ((TextView) root).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) b.append(texts(((ViewGroup) root).getChildAt(i)));
        return b.toString();
    }

}
