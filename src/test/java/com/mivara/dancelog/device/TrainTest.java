/*
 * Tests the training tab inside MainActivity, a group member's information page, and the shoe's
 * background sync. The tab is opened from the tab bar, and its fragment (tagged "train") is used
 * to read its dashboard. The sync tests save a shoe address in preferences before the main screen
 * starts, so the screen syncs the left shoe by itself, and then check both the tab and the
 * server's training store. The last test feeds each connection state straight to the fragment and
 * checks the words the status bar shows.
 */
package com.mivara.dancelog.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.group.MemberInfoActivity;
import com.mivara.dancelog.ui.train.TrainFragment;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.views.NumberView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The training tab (TrainFragment in MainActivity), a member's page, and the shoe's background sync. */
@RunWith(RobolectricTestRunner.class)
public class TrainTest extends DeviceTestBase {

    private MainActivity trainTab() {
        // The training tab is child 3 of the tab bar.
        MainActivity main = startMain("tok-lily-1001");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(3).performClick(); // 舞力训练
        return main;
    }

    private static String number(View root, int id) {
        return ((NumberView) root.findViewById(id)).getText();
    }

    @Test
    public void theTrainingTabShowsMyDashboard() {
        MainActivity main = trainTab();
        // The fragment is looked up by its tag "train", and its view holds all of the dashboard's
        // fields.
        View tab = main.getSupportFragmentManager().findFragmentByTag("train").getView();
        waitFor("my figures", () -> "2450".equals(text(tab, R.id.tv_dance)));
        assertEquals("Lily", text(tab, R.id.tv_name));
        assertEquals("中级舞者", text(tab, R.id.tv_level_name));
        // The level runs from 2000 to 5000, and 5000 - 2450 gives the distance of 2550.
        assertEquals("2000|5000|2550", text(tab, R.id.tv_level_start) + "|" + text(tab, R.id.tv_level_end) + "|" + text(tab, R.id.tv_distance));
        // The training duration is shown as hours and minutes ("6h54m"), while the weekly total
        // below it is shown in decimal hours ("1.8h").
        assertEquals("210|60|6h54m", number(tab, R.id.numberview_week_dance) + "|"
                + number(tab, R.id.numberview_day_dance) + "|" + number(tab, R.id.numberview_train_duration));
        assertEquals("本周训练总时长：1.8h", text(tab, R.id.tv_week_duration));
        assertEquals("广东省排名|1|2", text(tab, R.id.tv_province_rank_title) + "|" + number(tab, R.id.numberview_province_rank)
                + "|" + number(tab, R.id.numberview_world_rank));
        waitFor("my tasks", () -> !texts(tab.findViewById(R.id.layout_task)).isEmpty());
        assertTrue(texts(tab.findViewById(R.id.layout_task)), texts(tab.findViewById(R.id.layout_task)).startsWith("Warm-up week（已完成）|来自：Latin Night Class|"));
        // The week's chart loads separately. Its average of 30 shows that it has arrived, and it
        // has one entry for each of the 7 days.
        waitFor("the week's chart", () -> "30".equals(text(tab, R.id.tv_dance_average)));
        assertEquals(7, ((LineChart) tab.findViewById(R.id.layout_line_chart)).getData().getEntryCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_ad).getVisibility());
    }

    @Test
    public void aGroupMembersPageShowsTheirFiguresAndAStrangersIsRefused() {
        startMain("tok-lily-1001");
        MemberInfoActivity tom = launch(MemberInfoActivity.class, MemberInfoActivity.actionToView(app, "501", "1002"));
        waitFor("Tom's figures", () -> "310".equals(text(tom, R.id.tv_dance)));
        assertEquals("Tom", text(tom, R.id.tv_name));
        // Tom has no province, so the province section is hidden. His task section is hidden as
        // well.
        assertEquals(View.GONE, tom.findViewById(R.id.layout_province).getVisibility()); // no province given
        assertEquals(View.GONE, tom.findViewById(R.id.layout_task).getVisibility());

        // User 2003 is not a member of group 503, so the page shows the refusal in its empty
        // layout. A null user id gives the general load error.
        MemberInfoActivity stranger = launch(MemberInfoActivity.class, MemberInfoActivity.actionToView(app, "503", "2003"));
        waitFor("the refusal", () -> texts(stranger.findViewById(R.id.layout_empty)).contains("不是该群组成员"));
        MemberInfoActivity noUser = launch(MemberInfoActivity.class, MemberInfoActivity.actionToView(app, "501", null));
        waitFor("the error", () -> texts(noUser.findViewById(R.id.layout_empty)).contains(noUser.getString(R.string.load_error)));
    }

    @Test
    public void theShoeSyncsInTheBackgroundAndTheTabShowsIt() {
        // With an address saved before the main screen starts, the screen syncs this shoe without
        // any tap.
        PreferencesUtils.putString(app, "device_mac", "aabbccddee01"); // bound on this phone earlier
        MainActivity main = trainTab();
        View tab = main.getSupportFragmentManager().findFragmentByTag("train").getView();
        waitFor("the sync", () -> danceValue(1001) == 2450 + GAIN);
        waitFor("the status", () -> text(tab, R.id.tv_blue_status).equals(main.getString(R.string.data_updating_success)));
        waitFor("the new value", () -> "2526".equals(text(tab, R.id.tv_dance)));
        // Index 1 of the stored devices is the left shoe, and its battery is now set to 80.
        assertEquals("80", server.store().section("device").getJSONArray("devices").getJSONObject(1).getString("battery_num"));
        // Today's points go from 60 to 60 + 76 = 136.
        assertEquals(String.valueOf(60 + GAIN), number(tab, R.id.numberview_day_dance));
        // each answer went to its own count: today was [60 points, 1829 s, 246 jumps, 6 moves]
        assertEquals("[136,3329,666,15]", server.store().section("device").getJSONObject("training").getJSONObject("1001")
                .getJSONArray("days").getJSONArray(0).toJSONString());
    }

    @Test
    public void aSyncAddsOnlyWhatTheShoeCountedSinceTheLastOne() {
        PreferencesUtils.putString(app, "device_mac", "aabbccddee01");
        MainActivity main = trainTab();
        waitFor("the sync", () -> danceValue(1001) == 2450 + GAIN);
        PtrFrameLayout pull = main.findViewById(R.id.layout_refresh);
        // Against the counts already synced, the new counts are 300 s, 30 jumps and 1 move more.
        // At 25 points per 1500 s, 42 per 420 jumps and 1 per move, that gives 5 + 3 + 1 = 9
        // points, and the battery goes to 79.
        System.setProperty("fastble.data", LEFT + "@1800@450@79@312@10"); // 300 s, 30 jumps and 1 move more
        pull.autoRefresh(); // the user pulls the page down: the shoe syncs again
        // 2450 + 76 + 9 gives 2535. Adding the full totals again would give 2611 instead.
        waitFor("the second sync", () -> danceValue(1001) == 2450 + GAIN + 5 + 3 + 1);
        assertEquals("79", server.store().section("device").getJSONArray("devices").getJSONObject(1).getString("battery_num"));
    }

    @Test
    public void eachConnectionStateHasItsWords() {
        MainActivity main = trainTab();
        TrainFragment train = (TrainFragment) main.getSupportFragmentManager().findFragmentByTag("train");
        // The two arrays are paired by index. The last state, 0, is not a named status and shows
        // the "open Bluetooth" words.
        int[] states = {MainActivity.BLUE_STATUS_scanning, MainActivity.BLUE_STATUS_connecting, MainActivity.BLUE_STATUS_connected,
                MainActivity.BLUE_STATUS_data_updating, MainActivity.BLUE_STATUS_data_updating_success, MainActivity.BLUE_STATUS_start, 0};
        int[] words = {R.string.scanning, R.string.connecting, R.string.connected, R.string.data_updating, R.string.data_updating_success,
                R.string.data_start, R.string.data_open_blue};
        for (int i = 0; i < states.length; i++) {
            // The state is passed straight to the fragment, without going through Bluetooth, and
            // each one must set the status bar's text.
            train.updateBlueData(states[i]);
            assertEquals(main.getString(words[i]), text(train.getView(), R.id.tv_blue_status));
        }
    }
}
