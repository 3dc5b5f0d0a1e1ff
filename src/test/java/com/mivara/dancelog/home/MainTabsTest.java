package com.mivara.dancelog.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.mivara.dancelog.R;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.fragment.FindFragment;
import com.mivara.dancelog.ui.fragment.MainFragment;
import com.mivara.dancelog.ui.fragment.UserFragment;
import com.mivara.dancelog.ui.fragment.WebFragment;
import com.mivara.dancelog.ui.music.MusicMainFragment;
import com.mivara.dancelog.ui.train.TrainFragment;
import com.mivara.dancelog.utils.LoginUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** MainActivity's tab bar and what actionToView's types do to it. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends HomeTestBase {

    private MainActivity main;

    private LinearLayout tabBar() {
        return main.findViewById(R.id.layout_main_tab);
    }

    /** The page in front. */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.layout_main_content && f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    private void reopen(int type) {
        mainController.newIntent(MainActivity.actionToView(app, type));
        waitFor("the intent handled", () -> true);
    }

    /** The shoe's training page (TrainFragment) is left to its own area: the shoe feature is off here. */
    private void noShoe() {
        server.store().config().getJSONObject("android").put("device_show_status", "0");
    }

    @Test
    public void shoeAndMallSwitchedOnAddTheirTabs() {
        main = startHome("tok-lily-1001");
        assertEquals("|首页|发现|音乐|舞力训练|商城|我的|", texts(tabBar()));
    }

    @Test
    public void eachTabOpensItsPageAndPagesAreKept() {
        noShoe();
        main = startHome("tok-lily-1001");
        assertEquals("|首页|发现|音乐|商城|我的|", texts(tabBar()));
        assertTrue(shown() instanceof MainFragment);
        Fragment home = shown();

        Class<?>[] pages = {MainFragment.class, FindFragment.class, MusicMainFragment.class, WebFragment.class, UserFragment.class};
        for (int i = pages.length - 1; i >= 0; i--) {
            tabBar().getChildAt(i).performClick();
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(shown()));
            assertTrue(tabBar().getChildAt(i).isSelected());
            // only the home page has the title bar with the search box
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, main.findViewById(R.id.layout_main_bar).getVisibility());
        }
        assertSame(home, shown()); // pages are kept, not rebuilt
    }

    @Test
    public void withoutShoeAndMallTheirTabsAreLeftOut() {
        noShoe();
        server.store().config().put("mall_status", 0);
        main = startHome("tok-lily-1001");
        assertEquals("|首页|发现|音乐|我的|", texts(tabBar()));
    }

    @Test
    public void actionToViewTypesSelectRebuildOrClose() {
        noShoe();
        main = startHome("tok-lily-1001");
        Fragment home = shown();

        reopen(MainActivity.TYPE_GROUP); // no training tab: the page stays
        assertSame(home, shown());
        reopen(MainActivity.TYPE_USER_INFO);
        assertTrue(shown() instanceof UserFragment);

        // a repeated logout with the same token only goes home
        reopen(MainActivity.TYPE_LOGOUT);
        assertSame(home, shown());
        // a new role rebuilds every page
        reopen(MainActivity.TYPE_ROLE);
        Fragment rebuilt = shown();
        assertTrue(rebuilt instanceof MainFragment);
        assertNotSame(home, rebuilt);
        // signed out (the visitor token): the pages are built for the new session
        LoginUtils.setToken(app, "visitor-token-0001");
        tabBar().getChildAt(1).performClick();
        reopen(MainActivity.TYPE_LOGOUT);
        assertTrue(shown() instanceof MainFragment);
        assertNotSame(rebuilt, shown());

        assertFalse(main.isFinishing());
        reopen(MainActivity.TYPE_EXIT);
        assertTrue(main.isFinishing());
    }

    /** The report request last sent (a debug build's HttpUtils logs the url, then its params). */
    private static String lastReport() {
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("LOGGING===>");
        String last = null;
        for (int i = 0; i + 1 < log.size(); i++) {
            if (log.get(i).msg.endsWith("v1/App/Index/report")) last = log.get(i + 1).msg;
        }
        return last;
    }

    @After
    public void releaseBuild() {
        UrlConstants.isRelease = true;
    }

    @Test
    public void trainingTabShowsTheTrainPageAndAsksForItsReport() {
        UrlConstants.isRelease = false; // a debug build, which logs its requests
        main = startHome("tok-lily-1001"); // the seed has the shoe feature on
        tabBar().getChildAt(3).performClick();
        assertTrue(shown() instanceof TrainFragment);
        String report = lastReport(); // the checked buttons: dance points of the last 7 days
        assertTrue(report, report.contains("field=dance_num") && report.contains("day_num=7"));

        main.findViewById(R.id.rb_month).performClick();
        main.findViewById(R.id.rb_time_num).performClick();
        report = lastReport();
        assertTrue(report, report.contains("field=time_num") && report.contains("day_num=30"));
    }
}
