package com.mivara.dancelog.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.ui.SplashActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.PreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** The H5 screens' WebView and the JS objects they register, called as the page would call them. */
public abstract class H5TestBase extends ServerTestBase {
    /** The action of the intent that asks the user for permissions. */
    protected static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * The account of token is signed in, the agreement accepted (the SDKs start) and the app holds
     * the server's config (h5_url, ...), as the splash stored it on this start; what the splash
     * hands on to is left aside.
     */
    protected void configured(String token) {
        signIn("LOGIN", token);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor("the config", () -> PreferencesUtils.getString(app, "h5_url") != null);
        splash.pause().stop().destroy();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // not the test's concern
        }
    }

    /**
     * The next screen the app starts, which must be of type (a permission request that a screen
     * makes on its own start is passed over).
     */
    protected Intent started(Class<?> type) {
        Intent next = nextStarted();
        while (next.getComponent() == null && PERMISSIONS.equals(next.getAction())) {
            next = nextStarted();
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** No screen has been started (a permission request a screen makes on its own start aside). */
    protected void nothingStarted() {
        ShadowLooper.idleMainLooper();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertTrue("started " + i, i.getComponent() == null && PERMISSIONS.equals(i.getAction()));
        }
    }

    /** The WebFullActivity that intent (built by one of its callers) opens. */
    protected WebFullActivity openWeb(Intent intent) {
        return launch(WebFullActivity.class, intent);
    }

    /** Clicks the clickable view that shows text (or holds the view showing it). */
    protected static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The TextView under v that shows text, null when none. */
    protected static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The text of the latest toast once one has shown. */
    protected static String toast() {
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the app hands the page a call that starts with prefix, and returns it. */
    protected static String waitForJs(WebView web, String prefix) {
        waitFor(prefix, () -> lastLoaded(web) != null && lastLoaded(web).startsWith(prefix));
        return lastLoaded(web);
    }

    /** The first WebView under root. */
    protected static WebView webView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = webView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** What the app last handed to the page (a loaded address or a "javascript:" call). */
    protected static String lastLoaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Calls method of the page's JS object name (registered with addJavascriptInterface) with args. */
    protected static void js(WebView web, String name, String method, Object... args) {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        assertNotNull("no JS object " + name, bridge);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    m.invoke(bridge, args);
                    return;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                } catch (InvocationTargetException e) {
                    throw new AssertionError(e.getCause());
                }
            }
        }
        throw new AssertionError("no JS method " + name + "." + method);
    }

    /** As js, on a thread of its own as WebView calls the JS objects (its JavaBridge thread); then the main looper runs. */
    protected static void jsOnBridgeThread(WebView web, String name, String method, Object... args) throws InterruptedException {
        Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                js(web, name, method, args);
            } catch (Throwable t) {
                failed[0] = t;
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        if (failed[0] != null) throw new AssertionError("on the bridge thread: " + failed[0], failed[0]);
        ShadowLooper.idleMainLooper();
    }
}
