/*
 * Drives the favourite-style chooser opened from the home tab of a signed-in user, and checks both
 * what the screen shows and what the fake server stores under key 1001. Each test reaches the
 * chooser by the same path: it clicks the home row, captures the intent, pauses main, and builds
 * the chooser from that intent. A successful save finishes the chooser, and once main resumes the
 * home feed is rebuilt from the new list. An empty choice or a refused save keeps the chooser open
 * and leaves the stored list at [15,12].
 */
package com.mivara.dancelog.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.ChouseFavrateDanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Choosing the favourite dance styles from the home tab, and the home feed built again for them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ChooseDanceTest extends HomeTestBase {

    /**
     * Both set by openChooser; the first test needs home again after main resumes.
     */
    private MainActivity main;
    private View home;

    /** From the home tab's "调整我喜欢的舞种" row to the chooser, its chips loaded. */
    private ChouseFavrateDanceActivity openChooser() {
        main = startHome("tok-lily-1001");
        home = main.findViewById(R.id.layout_main_content);
        waitText(home, "调整我喜欢的舞种").performClick();
        Intent intent = nextStarted();
        assertEquals(ChouseFavrateDanceActivity.class.getName(), intent.getComponent().getClassName());
        // Main is paused while the chooser is in front, so the later resume replays the return to
        // the home tab that rebuilds the feed.
        mainController.pause();
        ChouseFavrateDanceActivity chooser = Robolectric.buildActivity(ChouseFavrateDanceActivity.class, intent).setup().get();
        // Waiting for 民族舞, the last chip, means every style has arrived before a test clicks any.
        waitText(chooser.getWindow().getDecorView(), "民族舞");
        return chooser;
    }

    private JSONArray favor() {
        // The favourite ids stored under the key 1001 in the home section, read straight from the
        // fake server.
        return server.store().section("home").getJSONObject("favor").getJSONArray("1001");
    }

    @Test
    public void chosenStylesAreSavedAndTheHomeFeedFollowsThem() {
        ChouseFavrateDanceActivity chooser = openChooser();
        View root = chooser.getWindow().getDecorView();
        assertEquals("|流行|爵士舞|街舞|广场舞|经典|拉丁舞|民族舞|" + chooser.getString(R.string.sure) + "|", texts(root));
        withText(root, "爵士舞").performClick(); // chosen before: off
        withText(root, "街舞").performClick();   // on

        chooser.findViewById(R.id.tv_chouse).performClick();

        waitFor("saved", () -> chooser.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Worked out from the other tests: [15,12] are 爵士舞 and 拉丁舞, since turning both off leaves
        // nothing chosen; dropping 15 and adding 街舞 gives [13,12].
        assertEquals("[13,12]", favor().toJSONString());
        mainController.resume(); // back on the home tab: the feed is built again
        waitFor("the new favourites", () -> texts(home).contains("|街舞|拉丁舞|更多|Hip-hop grooves|"));
        assertFalse(texts(home).contains("Jazz kicks"));
    }

    @Test
    public void rowsBoundAgainShowTheirLabelsOnce() {
        ChouseFavrateDanceActivity chooser = openChooser();
        View root = chooser.getWindow().getDecorView();
        String shown = texts(root);
        RecyclerView rows = chooser.findViewById(R.id.recycler);

        rows.getAdapter().notifyDataSetChanged(); // every row is bound again

        // Both checks must clear before comparing, or the texts could be read in the middle of the
        // rebind.
        waitFor("the rows bound again", () -> !rows.hasPendingAdapterUpdates() && !rows.isLayoutRequested());
        assertEquals(shown, texts(root));
    }

    @Test
    public void nothingChosenAsksForALabelAndSendsNothing() {
        ChouseFavrateDanceActivity chooser = openChooser();
        View root = chooser.getWindow().getDecorView();
        withText(root, "爵士舞").performClick();
        withText(root, "拉丁舞").performClick();

        chooser.findViewById(R.id.tv_chouse).performClick();

        // Checked without waiting, because the refusal comes at the click and the unchanged store
        // shows nothing was saved.
        assertEquals("请先选择标签", ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());
        assertEquals("[15,12]", favor().toJSONString());
    }

    @Test
    public void refusedSaveSaysSoAndStays() {
        ChouseFavrateDanceActivity chooser = openChooser();
        // 广场舞 is withdrawn on the server while the chooser is open
        JSONObject pop = server.store().section("home").getJSONArray("categories").getJSONObject(0);
        // Index 2 of the first category's list is the 广场舞 entry, so the server now refuses a
        // choice the chooser still offers.
        pop.getJSONArray("list").remove(2);
        withText(chooser.getWindow().getDecorView(), "广场舞").performClick();

        chooser.findViewById(R.id.tv_chouse).performClick();

        // Waited for, because the refusal arrives with the server's reply and not at the click.
        waitFor("the refusal", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(chooser.isFinishing());
        assertEquals("[15,12]", favor().toJSONString());
    }
}
