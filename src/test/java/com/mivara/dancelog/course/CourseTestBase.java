package com.mivara.dancelog.course;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.tv.service.ClingUpnpService;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;

import org.junit.Before;
import org.robolectric.Robolectric;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the course tests: views by type and text, lists scrolled to their end. */
public abstract class CourseTestBase extends ServerTestBase {

    /** A returning user's start: the agreement was accepted on an earlier launch, so the app starts its SDKs (images). */
    @Before
    public void returningUser() {
        agreed();
        App.getInstance().onCreate();
    }

    /**
     * The course page as the lists open it (CourseDetailActivity.start(ctx, id, true)), its cast
     * service bound as the host binds a declared service; waits for the course name.
     */
    protected CourseDetailActivity openCourse(int courseId) {
        ClingUpnpService cast = Robolectric.buildService(ClingUpnpService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ClingUpnpService.class),
                new ComponentName(app, ClingUpnpService.class), cast.onBind(null));
        CourseDetailActivity.start(Robolectric.buildActivity(android.app.Activity.class).setup().get(), courseId, true);
        CourseDetailActivity screen = launch(CourseDetailActivity.class, nextStarted());
        TextView name = screen.findViewById(R.id.tv_level);
        waitFor("the course", () -> name.getText().length() > 0);
        return screen;
    }

    /** Every view of type under root, depth first. */
    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** Scrolls the list to its last item and tells its listeners the scroll came to rest, as a fling's end does. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        List<RecyclerView.OnScrollListener> listeners = ReflectionHelpers.getField(list, "mScrollListeners");
        for (RecyclerView.OnScrollListener l : new ArrayList<>(listeners)) l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Waits for the text view with that text under root. */
    protected static TextView text(View root, String text) {
        TextView[] found = new TextView[1];
        waitFor("\"" + text + "\"", () -> {
            for (TextView t : all(root, TextView.class)) {
                if (text.contentEquals(t.getText()) && t.isShown()) return (found[0] = t) != null;
            }
            return false;
        });
        return found[0];
    }
}
