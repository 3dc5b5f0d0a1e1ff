/*
 * Drives the album detail page against the local API server. A signed-in user opens an album from
 * the album list, pages its photos, filters them by upload hour, switches the layout, opens their
 * own photos and shares. A visitor sees the empty view of an album without photos and is sent to
 * sign-in by the photo, face-search and my-photos buttons.
 */
package com.mivara.dancelog.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.AblumActivity;
import com.mivara.dancelog.ui.activity.AblumDetailActivity;
import com.mivara.dancelog.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One album's photos, by upload time. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailTest extends AlbumTestBase {

    /**
     * Throws a ClassCastException if the id does not name a TextView.
     */
    private static String text(AblumDetailActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void albumRowOpensItsPhotosThatPageFilterByHourSwitchGridAndShare() {
        returningUser(LILY);
        AblumActivity albums = launch(AblumActivity.class, new Intent());
        clickText(albums.findViewById(R.id.recycler), "2026春季拉丁舞公开赛");
        AblumDetailActivity d = next(AblumDetailActivity.class);
        // rv is the list shown first, rv_nomal is the list shown after the layout switch, and
        // recycler_time holds the hour filters.
        RecyclerView two = d.findViewById(R.id.rv), three = d.findViewById(R.id.rv_nomal), hours = d.findViewById(R.id.recycler_time);
        rows(two, 20);
        assertEquals("2026春季拉丁舞公开赛", text(d, R.id.tv_title));
        // The header shows 320 views while the store already holds 321, so opening the page counts
        // one more view on the server.
        assertEquals("22", text(d, R.id.tv_read));
        assertEquals("320", text(d, R.id.tv_number));
        assertEquals("深圳市福田区会展中心", text(d, R.id.tv_location));
        assertEquals(321, server.store().section("album").getJSONArray("albums").getJSONObject(0).getIntValue("view_count"));
        // 全部 (all) comes first, then the upload hours in order.
        assertEquals("|全部|09:00|10:00|14:00|", texts(hours));
        // The first page holds 20 photos, and scrolling to the end adds a second page of 2, making
        // 22.
        dragToEnd(two);
        rows(two, 22);

        // Each hour reloads from the first page: 8 photos at 10:00 and 4 at 14:00. Going back to
        // 全部 shows only the first page's 20, not the 22 loaded before.
        clickText(hours, "10:00");
        rows(two, 8);
        clickText(hours, "14:00");
        rows(two, 4);
        clickText(hours, "全部");
        rows(two, 20);

        // The switch toggles its own selected state and swaps which refresh layout is visible; the
        // other list then holds the same 20 photos.
        d.findViewById(R.id.iv_waterfull).performClick();
        assertTrue(d.findViewById(R.id.iv_waterfull).isSelected());
        assertTrue(shown(d.findViewById(R.id.layout_refresh_nomal)));
        assertFalse(shown(d.findViewById(R.id.layout_refresh)));
        assertEquals(20, count(three));

        d.findViewById(R.id.iv_my).performClick();
        String mine = nextStarted().getStringExtra("url"); // my photos: the H5 home page's picture tab
        assertTrue(mine, mine.contains("?selected=picture") && mine.contains(LILY));
        // Sharing goes through the share dialog's WeChat button and must end in the share-success
        // toast.
        d.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        waitToast(d.getString(R.string.share_success));
    }

    @Test
    public void emptyAlbumShowsTheEmptyViewAndVisitorsAreAskedToSignIn() {
        returningUser(null);
        // Album 73 has no photos, so only the empty view with its empty text shows and both
        // refresh layouts stay hidden.
        AblumDetailActivity empty = album(73);
        waitFor("the empty view", () -> shown(empty.findViewById(R.id.layout_empty)));
        assertEquals(empty.getString(R.string.text_empty), text(empty, R.id.tv_error));
        assertFalse(shown(empty.findViewById(R.id.layout_refresh)));
        assertFalse(shown(empty.findViewById(R.id.layout_refresh_nomal)));

        // Album 71 has photos, and for a visitor each of the three actions below starts
        // LoginActivity instead of its own screen.
        AblumDetailActivity d = album(71);
        tapRow(d.findViewById(R.id.rv), 0); // a photo's pay state
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        d.findViewById(R.id.iv_read).performClick(); // face search
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        d.findViewById(R.id.iv_my).performClick(); // my photos
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
