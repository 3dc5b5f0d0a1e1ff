package com.mivara.dancelog.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.tv.service.ClingUpnpService;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.SplashActivity;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the course tests: views by type and text. */
public abstract class CourseTestBase extends ServerTestBase {

    /**
     * The app's start: the splash with its agreement ("agree" starts the SDKs and takes the
     * config), then the main screen; token signs a seed user in first (null: signed out).
     */
    protected MainActivity home(String token) {
        if (token != null) signIn("LOGIN", token);
        launch(SplashActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        MainActivity main = launch(MainActivity.class, nextStarted());
        if (token != null) waitFor("the home tab's user data", () -> !TextUtils.isEmpty(App.getInstance().getUserName()));
        return main;
    }

    /** The next screen the app starts, launched. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /**
     * The course page as the lists open it (CourseDetailActivity.start(ctx, id, true)) after the start, its cast
     * service bound as the host binds a declared service; waits for the course name.
     */
    protected CourseDetailActivity openCourse(String token, int courseId) {
        MainActivity main = home(token);
        ClingUpnpService cast = Robolectric.buildService(ClingUpnpService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ClingUpnpService.class),
                new ComponentName(app, ClingUpnpService.class), cast.onBind(null));
        CourseDetailActivity.start(main, courseId, true);
        CourseDetailActivity screen = next(CourseDetailActivity.class);
        TextView name = screen.findViewById(R.id.tv_level);
        waitFor("the course", () -> name.getText().length() > 0);
        return screen;
    }

    /** Selects the course page's tab with that title, as a tap on it does. */
    protected static void tab(Activity screen, String title) {
        View v = text(screen.findViewById(R.id.magic_indicator), title);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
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
