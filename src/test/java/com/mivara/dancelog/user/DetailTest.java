/*
 * Robolectric tests cover a dancer's homepage, using the test server's user records and the
 * helpers in UserTestBase. The first test reaches Coach Wang's page from the nearby list after
 * giving it a position fix. It checks the profile, video and photo lists, then follows him and
 * unfollows him again, checking the server's follows array after each tap. The second test checks
 * that Lily's own page hides the follow and letter rows, that an unknown id shows a failure toast,
 * and that a follow the server refuses leaves the button unchanged.
 */
package com.mivara.dancelog.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;


import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.user.NearListActivity;
import com.mivara.dancelog.ui.user.PhotosFragment;
import com.mivara.dancelog.ui.user.UserDetailActivity;
import com.mivara.dancelog.ui.user.VideoListFragment;
import com.mivara.dancelog.ui.user.ViewPhotosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** A dancer's homepage (UserDetailActivity): profile, videos, photos, following them. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends UserTestBase {

    /**
     * The helper is static, so it takes the application from RuntimeEnvironment.
     */
    private static UserDetailActivity homepage(String userId) {
        return launch(UserDetailActivity.class, UserDetailActivity.actionToView(org.robolectric.RuntimeEnvironment.getApplication(), userId));
    }

    @Test
    public void aDancersHomepageAndFollowingThemBack() {
        // Coarse location is granted before the nearby list opens, so the list can request a
        // position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        NearListActivity near = open(mine(LILY, "Lily"), R.id.tv_near, NearListActivity.class);
        // The list is given a fixed position so it loads the dancers near that point.
        locate(near, "aMapLocationClient", fix(22.543, 113.934));
        row(list(near.getWindow().getDecorView(), 2), "Coach Wang").performClick();
        UserDetailActivity wang = next(UserDetailActivity.class);
        waitText(wang.findViewById(R.id.tv_name), "Coach Wang");
        // The age is worked out as the current year minus 1985, so the expected text does not
        // depend on when the test runs.
        assertEquals("178cm 70kg " + (Calendar.getInstance().get(Calendar.YEAR) - 1985) + " 高级 街舞 中国-浙江省",
                String.join(" ", text(wang, R.id.tv_height), text(wang, R.id.tv_weight), text(wang, R.id.tv_age),
                        text(wang, R.id.tv_level), text(wang, R.id.tv_dance_type), text(wang, R.id.tv_loc)));
        // Wang starts with no fans; after Lily follows him, reopening his page shows 1.
        assertEquals("0 37 880", text(wang, R.id.tv_fans) + " " + text(wang, R.id.tv_favorite_num) + " " + text(wang, R.id.tv_dance_value));
        list(fragment(wang, VideoListFragment.class).getView(), 3);
        list(fragment(wang, PhotosFragment.class).getView(), 2); // his photos, no "+" tile
        assertEquals(app.getString(R.string.attention_add), text(wang, R.id.tv_attent));
        wang.findViewById(R.id.layout_head).performClick(); // his picture, full screen
        assertEquals(ViewPhotosActivity.class.getName(), nextStarted().getComponent().getClassName());

        wang.findViewById(R.id.layout_attent).performClick();
        waitToast(app.getString(R.string.attention_add_success));
        // Following adds Wang's id, 1003, to Lily's follows on the server, and the button switches
        // to the followed label.
        assertTrue(user(1001).getJSONArray("follows").contains(1003));
        assertEquals(app.getString(R.string.attention), text(wang, R.id.tv_attent));
        wang.onBackPressed();
        // Leaving after the follow change sets RESULT_OK on the page.
        assertEquals(Activity.RESULT_OK, shadowOf(wang).getResultCode());

        // he follows me too: opened again, we follow each other; a tap stops following
        UserDetailActivity again = homepage("1003");
        // A fresh page reads the new state from the server and, since both users now follow each
        // other, shows the mutual label.
        waitText(again.findViewById(R.id.tv_attent), app.getString(R.string.attention_each_other));
        assertEquals("1", text(again, R.id.tv_fans));
        again.findViewById(R.id.layout_attent).performClick();
        waitToast(app.getString(R.string.attention_cancel_success));
        // Tapping the mutual label stops the follow and removes 1003 from Lily's follows.
        assertFalse(user(1001).getJSONArray("follows").contains(1003));
        assertEquals(app.getString(R.string.attention_add), text(again, R.id.tv_attent));
    }

    @Test
    public void myOwnHomepageHasNoFollowButtonAndUnknownOrRefusedAnswersTellSo() {
        mine(LILY, "Lily");
        UserDetailActivity me = homepage("1001");
        waitText(me.findViewById(R.id.tv_name), "Lily");
        assertEquals(View.GONE, me.findViewById(R.id.layout_attent).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.layout_letter).getVisibility());

        // User 4242 does not exist on the test server, so loading the page ends in the failure
        // toast.
        homepage("4242");
        waitToast(app.getString(R.string.get_data_failed));

        UserDetailActivity tom = homepage("1002");
        waitText(tom.findViewById(R.id.tv_attent), app.getString(R.string.attention_add));
        // The server record is changed after the page has loaded, so the page still offers a
        // follow; the server refuses it with its own message and the label stays as it was.
        user(1001).getJSONArray("follows").add(1002); // followed elsewhere meanwhile
        tom.findViewById(R.id.layout_attent).performClick();
        waitToast("already followed");
        assertEquals(app.getString(R.string.attention_add), text(tom, R.id.tv_attent));
    }
}
