/*
 * Robolectric tests of the beginner course list reached from the signed-out home screen. They
 * check the rows it shows and the course id a tapped row passes on, and that a failed request
 * leaves the empty view.
 */
package com.mivara.dancelog.course;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.NoviceZoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoviceZoneActivityTest extends CourseTestBase {

    @Test
    public void listsTheBeginnerCoursesAndOpensOne() {
        NoviceZoneActivity.start(home(null)); // the home feed's beginner entry
        NoviceZoneActivity screen = next(NoviceZoneActivity.class);
        View list = screen.findViewById(R.id.recycler);
        text(list, "Street dance basics");
        text(list, "Latin cha-cha for beginners");
        // The row's viewer count is rendered as one string.
        text(list, "观看人数12000");

        ((View) text(list, "Square dance: morning set").getParent()).performClick();
        Intent next = nextStarted();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail page gets the course id under the extra name "lessionId".
        assertEquals(4, next.getIntExtra("lessionId", 0));
    }

    @Test
    public void aFailedRequestShowsTheEmptyView() {
        NoviceZoneActivity.start(home(null));
        // The server stops before the screen launches, so its first request fails.
        server.stop();
        NoviceZoneActivity screen = next(NoviceZoneActivity.class);
        waitFor("the empty view", () -> screen.findViewById(R.id.layout_empty).isShown());
    }
}
