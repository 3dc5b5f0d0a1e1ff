package com.mivara.dancelog.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.ShadowFrameScroller;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** Helpers of the event, application, service and fixed-screen tests. */
@Config(shadows = ShadowFrameScroller.class, qualifiers = "w360dp-h760dp") // the lists' pull-to-refresh headers scroll on load
public abstract class EventTestBase extends ServerTestBase {
    static final String LILY = "tok-lily-1001";

    @Before
    public void allowed() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** Lily starts the app; then the screen's own start (nothing in the app calls it) opens it from the main screen. */
    protected <T extends Activity> T open(Consumer<Context> start, Class<T> type) {
        start.accept(startMain(LILY));
        return next(type);
    }

    /** The next activity the app starts must be type; it is started and returned. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** No screen was started (permission requests aside). */
    protected void nothingStarted() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
    }

    protected static void waitToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the shown text (or the row holding it) under root. */
    protected static boolean clickText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The texts shown under root, joined by "|". */
    protected static String texts(View root) {
        StringBuilder sb = new StringBuilder("|");
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
