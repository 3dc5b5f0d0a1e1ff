package com.mivara.dancelog.home;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.SplashActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The main screen's tests: a returning user whose earlier launch accepted the agreement. */
public abstract class HomeTestBase extends ServerTestBase {
    protected ActivityController<MainActivity> mainController;

    /**
     * As startMain, with the app started as on a later launch (its SDKs, Fresco above all,
     * running); the main screen's controller stays in mainController.
     */
    protected MainActivity startHome(String token) {
        agreed();
        app.onCreate();
        signIn("LOGIN", token);
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        waitFor("the config", () -> App.getInstance().getServerUrl() != null);
        Intent next = null; // the countdown may have run out meanwhile
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) if (i.getComponent() != null) next = i;
        if (next == null) {
            splash.findViewById(R.id.tv_tg).performClick();
            next = nextStarted();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        return mainController.get();
    }

    /** The main screen goes away after the test: its home page leaves the EventBus, which a later login event would reach. */
    @After
    public void closeHome() {
        if (mainController != null) mainController.pause().stop().destroy();
    }

    /** The user pulls the list down (SwipeRefreshLayout hands the gesture to its listener). */
    protected static void pullDown(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The user drags the list up to its end (past the last row, where the next page loads). */
    protected static void dragToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, from = list.getHeight() * 0.8f, to = list.getHeight() * 0.2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Lets answers arrive for a while. */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor("time", () -> System.currentTimeMillis() > end);
    }

    /** The shown TextViews under root, in tree order. */
    protected static List<TextView> textViews(View root) {
        List<TextView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The texts shown under root, joined by "|". */
    protected static String texts(View root) {
        StringBuilder sb = new StringBuilder("|");
        for (TextView t : textViews(root)) sb.append(t.getText()).append('|');
        return sb.toString();
    }

    /** The shown TextView under root with exactly this text. */
    protected static TextView withText(View root, String text) {
        for (TextView t : textViews(root)) {
            if (text.contentEquals(t.getText())) return t;
        }
        return null;
    }

    /** The shown TextView under root with this id and text. */
    protected static TextView withText(View root, int id, String text) {
        for (TextView t : textViews(root)) {
            if (t.getId() == id && text.contentEquals(t.getText())) return t;
        }
        return null;
    }

    /** Waits until root shows a TextView with this text, and returns it. */
    protected static TextView waitText(View root, String text) {
        TextView[] found = new TextView[1];
        waitFor("\"" + text + "\" shown", () -> (found[0] = withText(root, text)) != null);
        assertNotNull(found[0]);
        return found[0];
    }
}
