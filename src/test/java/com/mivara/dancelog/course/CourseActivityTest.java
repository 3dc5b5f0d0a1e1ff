/*
 * Tests the course catalogue screen reached from the home screen while signed out: its first page,
 * paging at the end of the list, the sort tabs, the filter menu and an empty result. The list's
 * RecyclerView is found as the one wrapped in a HeaderAndFooterRecyclerViewAdapter, and the course
 * data is read by reflection from the CourseMainAdapter inside it. The waits poll that data
 * because each load arrives asynchronously after a tap.
 */
package com.mivara.dancelog.course;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.model.HandpickCourseInfo;
import com.mivara.dancelog.ui.activity.CourseActivity;
import com.mivara.dancelog.ui.adapter.CourseMainAdapter;
import com.mivara.dancelog.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest extends CourseTestBase {

    /** From the start, a home row opens the catalogue: CourseActivity.start(ctx) or, for a category, start(ctx, id, title). */
    private CourseActivity open(Integer category, String title) {
        // home(null) gives the main screen with no signed-in user.
        MainActivity main = home(null);
        if (category == null) CourseActivity.start(main); else CourseActivity.start(main, category, title);
        CourseActivity screen = next(CourseActivity.class);
        // Waits for a non-empty first page; courses returns null until the list and its adapter
        // exist.
        waitFor("the first page", () -> courses(screen) != null && !courses(screen).getDatas().isEmpty());
        return screen;
    }

    private static RecyclerView list(CourseActivity screen) {
        // Scans every RecyclerView under the window and keeps the first one with the header-footer
        // wrapper, returning null while none is attached.
        for (RecyclerView rv : all(screen.getWindow().getDecorView(), RecyclerView.class)) {
            if (rv.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter) return rv;
        }
        return null;
    }

    private static CourseMainAdapter courses(CourseActivity screen) {
        RecyclerView rv = list(screen);
        // The wrapper keeps the course adapter in its private mInnerAdapter field, which is read
        // by reflection.
        return rv == null ? null : (CourseMainAdapter) ReflectionHelpers.getField(rv.getAdapter(), "mInnerAdapter");
    }

    private static String names(CourseActivity screen, int n) {
        List<HandpickCourseInfo.DataBean.ListBean> d = courses(screen).getDatas();
        StringBuilder s = new StringBuilder();
        // Joins at most n names with ", ". Fewer come back when the list is shorter: names(screen,
        // 10) on four courses gives four names.
        for (int i = 0; i < n && i < d.size(); i++) s.append(i == 0 ? "" : ", ").append(d.get(i).getName());
        return s.toString();
    }

    /** Waits until the list's first course is name. */
    private static void waitFirst(CourseActivity screen, String name) {
        waitFor(name + " first", () -> names(screen, 1).equals(name));
    }

    private static TextView label(CourseActivity screen, String text) {
        return text((View) screen.findViewById(R.id.tv_save).getParent().getParent(), text); // the filter menu's labels, not a course row's tag
    }

    @Test
    public void catalogueOpensOnRecommendedAndLoadsTheNextPageAtTheEnd() {
        CourseActivity screen = open(null, null);
        // The first page holds 20 courses.
        assertEquals(20, courses(screen).getDatas().size());
        assertEquals("Street dance basics, Hip-hop grooves, Latin cha-cha for beginners", names(screen, 3));

        scrollToEnd(list(screen));
        // Reaching the end loads page 2, which adds two courses, so the last one sits at index 21.
        waitFor("page 2", () -> courses(screen).getDatas().size() == 22);
        assertEquals("Waacking arms", courses(screen).getDatas().get(21).getName());
    }

    @Test
    public void sortTabsAndTheFilterAskAgain() {
        CourseActivity screen = open(null, null);
        screen.findViewById(R.id.rl_level).performClick(); // 最热
        waitFirst(screen, "Square dance: morning set");
        screen.findViewById(R.id.rl_hot).performClick(); // 最新
        waitFirst(screen, "Jazz turns");

        screen.findViewById(R.id.rl_dance).performClick(); // 筛选
        screen.findViewById(R.id.tv_save).performClick();
        // Saving the filter with nothing chosen is refused with a toast.
        assertEquals("请至少选择一种", ShadowToast.getTextOfLatestToast());

        label(screen, "入门").performClick();
        label(screen, "街舞").performClick();
        screen.findViewById(R.id.tv_save).performClick();
        // Level 入门 and style 街舞 together leave two courses.
        waitFor("the filtered list", () -> courses(screen).getDatas().size() == 2);
        assertEquals("Street dance basics, Krump basics", names(screen, 2));

        screen.findViewById(R.id.tv_reset).performClick();
        // Reset restores the full first page and its original first course.
        waitFor("the whole list", () -> courses(screen).getDatas().size() == 20);
        waitFirst(screen, "Street dance basics");
    }

    @Test
    public void aCategoryOpensFilteredByNewest() {
        CourseActivity screen = open(12, "拉丁舞");
        // names stops at the list size, so this asserts that the category holds exactly these four
        // courses in this order.
        assertEquals("Latin cha-cha for beginners, Jive kicks, Samba bounce, Rumba walk", names(screen, 10));
    }

    @Test
    public void anEmptyResultShowsTheEmptyView() {
        // Clears the server's course list before the screen opens, so the first load comes back
        // empty.
        server.store().section("course").getJSONArray("courses").clear();
        CourseActivity.start(home(null));
        CourseActivity screen = next(CourseActivity.class);
        // list finds nothing until the adapter is attached, so screenWhenListed waits for it
        // first. The first EmptyLayout under the root must then become visible.
        View empty = all(list(screenWhenListed(screen)).getRootView(), com.mivara.dancelog.views.EmptyLayout.class).get(0);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
    }

    private static CourseActivity screenWhenListed(CourseActivity screen) {
        waitFor("the list", () -> list(screen) != null);
        return screen;
    }
}
