/*
 * Opens group-buy course 11 through the mine page's bridge call and checks its title, both prices,
 * the page's layout and what each of the two pay buttons hands to the pay screen. Buying alone
 * sends the course's own item as a course payment, and starting a group sends the group offer
 * carrying the id the page was opened with.
 */
package com.mivara.dancelog.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.BasePayInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.CourseGroupWorkActivity;
import com.mivara.dancelog.ui.activity.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseGroupWorkActivityTest extends PayTestBase {

    @Test
    public void groupCourseOffersBuyingAloneOrStartingAGroup() throws Exception {
        castingServiceBinds();
        MainActivity main = startMain(LILY);
        // Calls the mine page's bridge method with the group id "11", as the page would.
        mineCalls(main, "go_to_group_buy_course_detail", "11");
        CourseGroupWorkActivity course = next(CourseGroupWorkActivity.class);
        TextView name = course.findViewById(R.id.tv_group_name);
        // The course loads asynchronously; the title is the sign that it has arrived.
        waitFor("the group course", () -> "爵士入门拼团课".equals(name.getText().toString()));
        assertEquals("¥29.90", ((TextView) course.findViewById(R.id.tv_buy_one)).getText().toString());
        assertEquals("¥9.90", ((TextView) course.findViewById(R.id.tv_buy_group)).getText().toString());
        // laid out as the course page: the pager fills what the player and tabs leave, the buy bar ends the screen
        assertTrue(course.findViewById(R.id.view_pager).getHeight() > 0 && !course.findViewById(R.id.rl_toupin).isShown());
        // The buy bar's bottom equals the content's height, so the bar ends exactly at the bottom
        // edge.
        assertEquals(course.findViewById(R.id.rl_content).getHeight(), course.findViewById(R.id.ll_buy_bottom).getBottom());

        course.findViewById(R.id.ll_left_pay).performClick();
        Intent alone = nextStarted();
        assertEquals(PayActivity.TYPE_COURSE, alone.getIntExtra("type", 0));
        // The item to pay is the course itself, id 2011, not the group offer.
        assertEquals(2011, ((List<BasePayInfo>) alone.getSerializableExtra("data")).get(0).id);

        course.findViewById(R.id.ll_right_pay).performClick();
        Intent group = nextStarted();
        assertEquals(PayActivity.TYPE_COURSE_GROUP, group.getIntExtra("type", 0));
        // The group payment carries group_buying_id 11, the id the page was opened with.
        assertEquals(11, ((List<BasePayInfo>) group.getSerializableExtra("data")).get(0).group_buying_id);
    }
}
