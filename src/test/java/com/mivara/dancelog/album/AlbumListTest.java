/*
 * Drives the album list against the local API server. From the home screen's 智能相册 icon, a
 * signed-in user pages through the competitions, dismisses the one-time guide, shares, and opens
 * all pictures and then one album. A later visit, with the guide already seen and no albums
 * stored, gets the empty view and no guide. The empty view's refresh button loads the albums again
 * once the server has them.
 */
package com.mivara.dancelog.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.AblumActivity;
import com.mivara.dancelog.ui.activity.AblumDetailActivity;
import com.mivara.dancelog.ui.activity.AblumSmartActivity;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The competition albums, from the home feed's icon row. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListTest extends AlbumTestBase {

    /**
     * Counts only album rows, which is the adapter's total less its header and footer views: 23
     * items with one header and two footers give 20. Before an adapter is set, it counts 0.
     */
    private static int albums(RecyclerView list) {
        HeaderAndFooterRecyclerViewAdapter a = (HeaderAndFooterRecyclerViewAdapter) list.getAdapter();
        return a == null ? 0 : a.getItemCount() - a.getHeaderViewsCount() - a.getFooterViewsCount();
    }

    @Test
    public void homeRowOpensAlbumsThatPageAndShareWithTheGuideShownOnce() {
        MainActivity main = startHome(LILY);
        View icon = waitText(main.getWindow().getDecorView(), "智能相册");
        while (!icon.hasOnClickListeners()) icon = (View) icon.getParent();
        // The label itself may have no click listener, so the loop above climbs to the nearest
        // ancestor that has one, and that ancestor is clicked.
        icon.performClick();
        AblumActivity albums = next(AblumActivity.class);
        RecyclerView list = albums.findViewById(R.id.recycler);
        waitFor("the first page", () -> albums(list) == 20);
        assertEquals("2026春季拉丁舞公开赛", waitText(list, "2026春季拉丁舞公开赛").getText());
        // The row texts must include one reading |22|张照片|320|次浏览|, which is 22 photos and 320
        // views.
        assertTrue(texts(list).contains("|22|张照片|320|次浏览|"));
        dragToEnd(list);
        // Scrolling to the end loads a second page holding 1 more album.
        waitFor("the second page", () -> albums(list) == 21);

        // the one-time guide over "all pictures" is on the screen, and is remembered
        ViewGroup decor = (ViewGroup) albums.getWindow().getDecorView();
        // The guide is taken to be the decor view's last child, and the preference turning 1 marks
        // it as shown; clicking it must detach it.
        waitFor("the guide", () -> PreferencesUtils.getInt(albums, "image_all_guid") == 1);
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        guide.performClick();
        assertFalse(guide.isAttachedToWindow());

        // tv_right opens the share dialog, and its WeChat button must end in the share-success
        // toast.
        albums.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        waitToast(albums.getString(R.string.share_success));

        albums.findViewById(R.id.image_all).performClick();
        // The all-pictures button opens the smart album with an empty id extra.
        assertEquals("", next(AblumSmartActivity.class).getIntent().getStringExtra("id"));
        tapRow(list, 0);
        // The first row opens its album with competition_id 71; the default of 0 makes a missing
        // extra fail.
        assertEquals(71, nextStarted().getIntExtra("competition_id", 0));
    }

    @Test
    public void aLaterVisitHasNoGuideAndNoAlbumsShowTheEmptyView() {
        returningUser(LILY);
        PreferencesUtils.putInt(app, "image_all_guid", 1); // shown on an earlier visit
        // Emptying the store's album array makes the list request return no albums.
        server.store().section("album").getJSONArray("albums").clear();
        AblumActivity albums = launch(AblumActivity.class, new Intent());
        ViewGroup decor = (ViewGroup) albums.getWindow().getDecorView();
        int views = decor.getChildCount();
        waitFor("the empty view", () -> shown(albums.findViewById(R.id.layout_empty)));
        // The one-second idle lets a delayed guide be added before the counts are compared, so an
        // equal count means no guide appeared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(views, decor.getChildCount());
        assertEquals(0, albums(albums.findViewById(R.id.recycler)));
    }

    @Test
    public void theEmptyViewsRefreshLoadsTheAlbumsAgain() {
        returningUser(LILY);
        PreferencesUtils.putInt(app, "image_all_guid", 1);
        // A copy is kept because clear() empties the very array the store serves, and adding the
        // copy back restores the seeded albums.
        JSONArray seeded = (JSONArray) server.store().section("album").getJSONArray("albums").clone();
        server.store().section("album").getJSONArray("albums").clear();
        AblumActivity albums = launch(AblumActivity.class, new Intent());
        waitFor("the empty view", () -> shown(albums.findViewById(R.id.layout_empty)));

        server.store().section("album").getJSONArray("albums").addAll(seeded); // the albums are back
        // The refresh reloads the first page: the list counts 20 again and the empty view is
        // hidden.
        albums.findViewById(R.id.btn_refresh).performClick();
        RecyclerView list = albums.findViewById(R.id.recycler);
        waitFor("the first page", () -> albums(list) == 20);
        assertFalse(shown(albums.findViewById(R.id.layout_empty)));
    }
}
