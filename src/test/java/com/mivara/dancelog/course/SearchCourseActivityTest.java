/*
 * Robolectric tests of course search, opened from the catalogue's search bar. search types a
 * keyword and taps the search button. The tests then check the result list and its item count, the
 * empty view, the course id a tapped result passes on, and that the search button reappears after
 * the field is cleared.
 */
package com.mivara.dancelog.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.CourseActivity;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.SearchCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchCourseActivityTest extends CourseTestBase {

    /** The catalogue's search bar opens the search screen. */
    private SearchCourseActivity open() {
        // Reached signed out, through the catalogue screen.
        CourseActivity.start(home(null));
        CourseActivity catalogue = next(CourseActivity.class);
        catalogue.findViewById(R.id.ll_search).performClick();
        return next(SearchCourseActivity.class);
    }

    private static void search(SearchCourseActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        screen.findViewById(R.id.tv_search).performClick();
    }

    @Test
    public void findsCoursesByNameAndOpensOne() {
        SearchCourseActivity screen = open();
        search(screen, "jazz");
        View list = screen.findViewById(R.id.recycler);
        text(list, "Jazz turns");
        // The keyword "jazz" gives four results.
        assertEquals(4, ((RecyclerView) list).getAdapter().getItemCount());

        ((View) text(list, "Jazz kicks").getParent().getParent()).performClick();
        Intent next = nextStarted();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail page gets the tapped course's id under "lessionId".
        assertEquals(18, next.getIntExtra("lessionId", 0));
    }

    @Test
    public void anEmptyKeywordIsNotSentAndNoMatchShowsTheEmptyView() {
        SearchCourseActivity screen = open();
        search(screen, "");
        // An empty keyword sends no request, so the result list never shows.
        assertFalse(screen.findViewById(R.id.layout_list).isShown());

        search(screen, "tango");
        waitFor("the empty view", () -> screen.findViewById(R.id.layout_empty).isShown());
        // The adapter holds no items while the empty view shows.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void aSearchWithoutMatchesDropsTheEarlierResults() {
        SearchCourseActivity screen = open();
        search(screen, "jazz");
        RecyclerView list = screen.findViewById(R.id.recycler);
        text(list, "Jazz turns");

        search(screen, "tango");
        waitFor("the empty view", () -> screen.findViewById(R.id.layout_empty).isShown());
        // The same adapter that held the earlier results must be emptied, not left holding them.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void clearingTheFieldBringsBackTheSearchButton() {
        SearchCourseActivity screen = open();
        search(screen, "jazz");
        text(screen.findViewById(R.id.recycler), "Jazz turns");

        screen.findViewById(R.id.iv_close).performClick();
        assertEquals("", ((EditText) screen.findViewById(R.id.et_search)).getText().toString());
        // After the clear button empties the field, the search button must be visible again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_search).getVisibility());
    }
}
