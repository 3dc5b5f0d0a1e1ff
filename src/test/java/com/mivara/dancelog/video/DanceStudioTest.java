/*
 * Robolectric tests for the studio list on the discover tab. They cover ordering by distance,
 * switching place through the address picker, the coarse-location gate, and the apply button,
 * which follows the current user's application state. Each test calls open first: it grants
 * location when asked, then stores the fragment at discover index 3 in studios. list and names
 * read views through that field, so they work only after open. Loads finish asynchronously, so
 * checks use waitText and waitFor; the tall screen qualifier gives room for all rows to be laid
 * out as children.
 */
package com.mivara.dancelog.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.ApplyHourseActivity;
import com.mivara.dancelog.ui.activity.ApplyResultActivity;
import com.mivara.dancelog.ui.activity.HouseDetailActivity;
import com.mivara.dancelog.ui.activity.SearchAdressActivity;
import com.mivara.dancelog.ui.video.DanceHouseFrament;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Dance studios on the discover tab (DanceHouseFrament): the list, switching place, my application. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DanceStudioTest extends VideoTestBase {
    /**
     * Assigned by open in each test; list and names dereference it.
     */
    private DanceHouseFrament studios;

    private RecyclerView list() {
        return studios.getView().findViewById(R.id.recycler);
    }

    /**
     * The grant happens before openDiscover, so it is already in place when the fragment checks;
     * with locationAllowed false nothing is granted, which refusedLocationLoadsNoList relies on.
     */
    private void open(String token, boolean locationAllowed) {
        if (locationAllowed) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        studios = (DanceHouseFrament) openDiscover(token, 3);
    }

    /** The studio names in list order. */
    private String names() {
        // Only rows currently attached as children are read, and rows without a name view (such as
        // the footer) are skipped. Each name ends in '|', e.g. A|B|C|, so a startsWith check pins
        // the exact order of the leading rows.
        StringBuilder sb = new StringBuilder();
        RecyclerView rv = list();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_house_name);
            if (t != null) sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void approvedStudiosNearestFirstAndSwitchingPlaceReordersThem() {
        open(LILY, true);
        waitText(studios.getView(), "Kevin Hip-hop Lab");
        assertEquals("广州市", ((TextView) studios.getView().findViewById(R.id.tv_loacla_place)).getText().toString());
        assertEquals(3, list().getAdapter().getItemCount() - 1); // the footer aside; in review and refused ones are not listed
        // no fix on this machine: the list is for the app's last place (0, 0)
        assertTrue(names(), names().startsWith("Kevin Hip-hop Lab|Anna Ballet Hall|Lily Latin Studio|"));

        // switch place: the address picker hands back a point in Nanshan, Shenzhen
        studios.getView().findViewById(R.id.tv_swith_city).performClick();
        // The switch starts the picker for a result; receiveResult on the main activity plays back
        // its answer, a PoiItem under the data extra.
        Intent pick = nextStarted();
        assertEquals(SearchAdressActivity.class.getName(), pick.getComponent().getClassName());
        PoiItem poi = new PoiItem("p1", new LatLonPoint(22.54, 113.95), "科技园", "南山区");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", poi));
        // Ordering is recomputed from the picked point, reversing the three studios; the place
        // label takes the POI title, and at least one row reads 0m.
        waitFor("the new order", () -> names().startsWith("Lily Latin Studio|Anna Ballet Hall|Kevin Hip-hop Lab|"));
        assertEquals("科技园", ((TextView) studios.getView().findViewById(R.id.tv_loacla_place)).getText().toString());
        // Climbs from the label to the RecyclerView's direct child, so the click lands on the row
        // view itself.
        assertNotNull(withText(list(), "0m"));

        // a row opens the studio's details
        View row = withText(list(), "Kevin Hip-hop Lab");
        while (row.getParent() != list()) row = (View) row.getParent();
        row.performClick();
        Intent detail = nextStarted();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The details screen receives the studio id 804 as an int extra.
        assertEquals(804, detail.getIntExtra("id", 0));
    }

    @Test
    public void refusedLocationLoadsNoList() {
        open(LILY, false);
        // Without the grant the fragment asks for the permission and loads nothing, so the adapter
        // has zero items, not even the footer.
        waitFor("the permission request", () -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void applyButtonFollowsMyApplication() {
        // Tom has no studio: the button opens the form
        open(TOM, true);
        // The button turns visible only after the user's application state has loaded, hence the
        // wait; a user with no studio is sent to the form.
        View apply = studios.getView().findViewById(R.id.tv_apply_house);
        waitFor("the button", () -> apply.getVisibility() == View.VISIBLE);
        apply.performClick();
        assertEquals(ApplyHourseActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void applicationInReviewOpensItsState() {
        open(WANG, true);
        View apply = studios.getView().findViewById(R.id.tv_apply_house);
        waitFor("the button", () -> apply.getVisibility() == View.VISIBLE);
        apply.performClick();
        Intent state = nextStarted();
        // An application in review opens the result screen with statu not_audit and the studio id
        // 802.
        assertEquals(ApplyResultActivity.class.getName(), state.getComponent().getClassName());
        assertEquals("not_audit", state.getStringExtra("statu"));
        assertEquals(802, state.getIntExtra("id", 0));
    }

    @Test
    public void approvedStudioHidesTheButton() {
        open(LILY, true);
        // Waiting for a row gives the state time to load, so the GONE check is not read before the
        // fragment has decided.
        waitText(studios.getView(), "Lily Latin Studio");
        assertEquals(View.GONE, studios.getView().findViewById(R.id.tv_apply_house).getVisibility());
    }
}
