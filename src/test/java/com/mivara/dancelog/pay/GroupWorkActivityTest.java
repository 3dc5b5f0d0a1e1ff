/*
 * Checks the group-buy list screen, whose clothes and courses tabs are fragments; list finds a
 * tab's RecyclerView by its fragment class. The tests cover the offer rows with their ticking
 * countdown, the paging of the courses tab, and which fragment stays hidden after recreation and
 * after a tab switch requested just before the user leaves. Time is moved by idling the main
 * looper.
 */
package com.mivara.dancelog.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.GroupWorkActivity;
import com.mivara.dancelog.ui_kt.fragment.ClothesFragment;
import com.mivara.dancelog.ui_kt.fragment.CourseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GroupWorkActivityTest extends PayTestBase {

    static RecyclerView list(GroupWorkActivity groups, Class<? extends Fragment> tab) {
        // Searches the attached fragments for one of the tab's class and fails the test if there
        // is none.
        for (Fragment f : groups.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.recycler);
        }
        throw new AssertionError("no tab " + tab);
    }

    @Test
    public void mineTabOpensGroupBuyOffersWithCountdown() throws Exception {
        MainActivity main = startMain(LILY);
        mineCalls(main, "go_to_group_buy_course_list", "");
        GroupWorkActivity groups = next(GroupWorkActivity.class);
        RecyclerView clothes = list(groups, ClothesFragment.class);
        waitFor("the clothes offers", () -> findText(clothes, "练功服套装") != null);
        // The price and group size are looked up inside the offer's own row, two parents up from
        // its title.
        View row = (View) findText(clothes, "舞鞋百人团").getParent().getParent();
        assertNotNull(findText(row, "¥129.00"));
        assertNotNull(findText(row, "100人成团"));
        TextView seconds = row.findViewById(R.id.tv_second);
        String before = seconds.getText().toString();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second later the seconds count down by one and wrap: (before + 59) % 60 turns 37
        // into 36 and 0 into 59.
        assertEquals((Integer.parseInt(before) + 59) % 60, Integer.parseInt(seconds.getText().toString()));

        // the courses tab: 21 offers, a page of 20 first
        groups.findViewById(R.id.tv_course).performClick();
        RecyclerView courses = list(groups, CourseFragment.class);
        waitFor("the course offers", () -> findText(courses, "爵士入门拼团课") != null);
        // Position 2 is scrolled into view so that the ended offer's row is bound.
        courses.scrollToPosition(2);
        waitFor("the ended offer", () -> findText(courses, "拉丁舞拼团课（已结束）") != null);
        clickText(courses, "拉丁舞拼团课（已结束）");
        // An ended offer shows a toast instead of opening its detail.
        assertEquals("该拼团已结束", toast());
        courses.scrollToPosition(0);
        waitFor("the first offer", () -> findText(courses, "爵士入门拼团课") != null);
        clickText(courses, "爵士入门拼团课");
        assertEquals(11, nextStarted().getIntExtra("group_id", 0));

        // Offer 18 lies past the first page of 20, so it is absent until the end is reached.
        assertNull(findText(courses, "现代进阶拼团课 18"));
        scrollToEnd(courses);
        waitFor("the second page", () -> {
            // The scroll is repeated on every poll, because the second page's rows are appended
            // after the first scroll to the end.
            courses.scrollToPosition(courses.getAdapter().getItemCount() - 1);
            return findText(courses, "现代进阶拼团课 18") != null;
        });
    }

    static long count(GroupWorkActivity groups, Class<? extends Fragment> tab) {
        // Counts the attached fragments of the tab's class; recreation must not add a second one.
        return groups.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).count();
    }

    @Test
    public void rotationKeepsOneFragmentPerTab() {
        returningUser(LILY);
        ActivityController<GroupWorkActivity> screen = Robolectric.buildActivity(GroupWorkActivity.class,
                new Intent(app, GroupWorkActivity.class)).setup();
        // recreate rebuilds the activity while its fragment manager restores the old fragments, so
        // the counts below catch duplicates.
        screen.recreate();
        GroupWorkActivity groups = screen.get();
        assertEquals(1, count(groups, ClothesFragment.class));
        assertEquals(1, count(groups, CourseFragment.class));
        for (Fragment f : groups.getSupportFragmentManager().getFragments()) {
            // The clothes tab stays the shown one, so only the course fragment is hidden.
            assertEquals(f instanceof CourseFragment, f.isHidden());
        }
    }

    @Test
    public void courseTabRequestedAndLeftAtOnceSwitchesWhenBack() {
        returningUser(LILY);
        ActivityController<GroupWorkActivity> screen = Robolectric.buildActivity(GroupWorkActivity.class,
                new Intent(app, GroupWorkActivity.class).putExtra("which", 1)).setup();
        screen.pause().stop(); // the user leaves within the half second
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.start().resume();
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            // After the user comes back, the clothes fragment is the hidden one, so the pending
            // switch to courses took effect on return.
            assertEquals(f instanceof ClothesFragment, f.isHidden());
        }
    }
}
