/*
 * Checks that MyViewPage, wrapping its content, takes its height from the page registered for a
 * position rather than from the child at that index. A three-page adapter registers each page with
 * the pager as it is made. After a jump to the last page leaves only two children, the test
 * expects the height of page 2.
 */
package com.mivara.dancelog.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric so that real views can be measured against an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MyViewPageTest {

    /** Pages of 100, 200 and 300 px, registered with the pager as GalleryMusicPagerAdapter does. */
    private static class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            // Heights grow with position: 0 gives 100, 1 gives 200, 2 gives 300.
            page.setMinimumHeight((position + 1) * 100);
            container.addView(page);
            ((MyViewPage) container).setObjectForPosition(page, position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view is what drops page 0 from the children after the jump.
            container.removeView((View) object);
        }
    }

    @Test
    public void heightFollowsThePageAtThePositionNotTheChildAtThatIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        MyViewPage pager = new MyViewPage(activity);
        pager.setOffscreenPageLimit(1);
        // Wrap-content height leaves the pager's own measuring to decide its height.
        column.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(column);
        pager.setAdapter(new Pages());
        // Idling the main looper runs the pending layout passes before and after the jump.
        shadowOf(Looper.getMainLooper()).idle();

        pager.setCurrentItem(2, false); // page 0 is destroyed: the children are pages 1 and 2
        pager.resetHeight(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getChildCount());
        // 300 is page 2's height; the child at index 2 does not exist, since only two children
        // remain.
        assertEquals(300, pager.getMeasuredHeight());
    }
}
