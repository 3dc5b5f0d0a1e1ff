/*
 * Checks the followed-users list (UserAttentionActivity) and the nearby dancers list
 * (NearListActivity) with locations handed in through locate(). The flows tested are follow
 * toggles, distance labels, the order of rows and opening a user's homepage. Each is read both
 * from rows found by their visible names and from the server store's "follows" arrays. Location
 * permission is granted up front where a fix is wanted, and denied by hand in the refusal test.
 */
package com.mivara.dancelog.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.user.NearListActivity;
import com.mivara.dancelog.ui.user.UserAttentionActivity;
import com.mivara.dancelog.ui.user.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The users I follow (UserAttentionActivity) and the dancers near me (NearListActivity). */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends UserTestBase {

    /** The follow button's word on name's row ("" while the row is being redrawn). */
    private static String attention(RecyclerView rv, String name) {
        // Checks withText first because row() fails when no view shows the name. The row is
        // briefly missing while it is being redrawn, and "" lets waitFor keep polling.
        return withText(rv, name) == null ? "" : ((TextView) row(rv, name).findViewById(R.id.tv_attention)).getText().toString();
    }

    @Test
    public void followedUsersAreListedUnfollowedFollowedAgainAndOpened() {
        // Granting location before the screen opens lets it ask its AMap client for a fix without
        // a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        UserAttentionActivity a = open(mine(WANG, "Coach Wang"), R.id.tv_attention, UserAttentionActivity.class);
        locate(a, "aMapLocationClient", fix(22.58, 114.06));
        RecyclerView rv = list(a.getWindow().getDecorView(), 2);
        assertTrue(((TextView) row(rv, "Lily").findViewById(R.id.tv_distance)).getText().toString().endsWith("km"));
        // A followed user with no known place shows "0m" instead of a distance in km.
        assertEquals("0m", ((TextView) row(rv, "Kevin").findViewById(R.id.tv_distance)).getText().toString()); // place unknown

        row(rv, "Lily").findViewById(R.id.layout_attention).performClick();
        waitToast(app.getString(R.string.attention_cancel_success));
        // Unfollowing removes 1001 from Wang's follows in the store, and the button then offers
        // attention_add; following again restores both.
        assertFalse(user(1003).getJSONArray("follows").contains(1001));
        waitFor("the follow button", () -> app.getString(R.string.attention_add).equals(attention(rv, "Lily")));
        row(rv, "Lily").findViewById(R.id.layout_attention).performClick();
        waitToast(app.getString(R.string.attention_add_success));
        assertTrue(user(1003).getJSONArray("follows").contains(1001));
        waitFor("the followed state", () -> app.getString(R.string.attention).equals(attention(rv, "Lily")));

        row(rv, "Lily").performClick();
        Intent detail = nextStarted();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening a row starts UserDetailActivity for that user's id.
        assertEquals("1001", detail.getStringExtra("userId"));
        // Wang's follows change in the store while the homepage is open, so the list reloads to
        // one row when the homepage returns RESULT_OK.
        user(1003).getJSONArray("follows").remove((Integer) 2002); // meanwhile on the homepage: changed, so the list reloads
        shadowOf(a).receiveResult(detail, Activity.RESULT_OK, null);
        list(a.getWindow().getDecorView(), 1);
    }

    @Test
    public void refusedLocationStillListsAndOffersTheSettings() {
        UserAttentionActivity a = open(mine(WANG, "Coach Wang"), R.id.tv_attention, UserAttentionActivity.class);
        permissionAsked();
        // The screen asked for location, and the test answers that request with a denial.
        a.onRequestPermissionsResult(15, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // Even after the refusal, the followed users are listed, and a dialog offers go_to_set.
        list(a.getWindow().getDecorView(), 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.go_to_set)));
    }

    @Test
    public void dancersNearMeNearestFirst() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        NearListActivity near = open(mine(LILY, "Lily"), R.id.tv_near, NearListActivity.class);
        locate(near, "aMapLocationClient", fix(22.543, 113.934));
        RecyclerView rv = list(near.getWindow().getDecorView(), 2);
        // Rows are ordered nearest first, so Tom, at 1.2 km from this fix, comes before Coach
        // Wang.
        assertTrue(rv.indexOfChild(row(rv, "Tom")) < rv.indexOfChild(row(rv, "Coach Wang")));
        assertEquals("1.2km", ((TextView) row(rv, "Tom").findViewById(R.id.tv_distance)).getText().toString());
        row(rv, "Tom").performClick();
        Intent detail = nextStarted();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("userId"));
    }

    @Test
    public void noLocationFixShowsItsMessage() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        NearListActivity near = open(mine(LILY, "Lily"), R.id.tv_near, NearListActivity.class);
        // fix(0, 0) carries AMap's location-failure error code, so the screen shows loc_fail and
        // lists no one.
        locate(near, "aMapLocationClient", fix(0, 0));
        assertNotNull(withText(near.getWindow().getDecorView(), app.getString(R.string.loc_fail)));
        assertEquals(0, items(near.findViewById(R.id.recycler)));
    }
}
