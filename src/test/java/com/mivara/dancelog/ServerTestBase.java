package com.mivara.dancelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LoginInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.SplashActivity;
import com.mivara.dancelog.server.ApiServer;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh API server replacement on this machine: the app's config URL
 * points at it before the app's first request, as the start does.
 */
public abstract class ServerTestBase {
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = ApiServer.start();
        UrlConstants.BASE_URL_VERSION = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        // LoginUtils caches the signed-in user in a static; each test starts signed out.
        LoginUtils.getInstance().setLoginUser(app, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The user has accepted the agreement on an earlier launch. */
    protected void agreed() {
        PreferencesUtils.putString(app, "um_auto", "um");
    }

    /** The account of token is signed in (LoginInfo type LOGIN, "UNBOUND", "REG", ...), as an earlier launch left it. */
    protected void signIn(String type, String token) {
        LoginInfo info = new LoginInfo();
        info.type = type;
        info.token = token;
        LoginUtils.getInstance().setLoginUser(app, info);
        LoginUtils.setToken(app, token);
    }

    /**
     * The start of a signed-in user of the seed (token, e.g. "tok-lily-1001"): SplashActivity shows
     * the agreement on a first launch, "agree" starts the SDKs (a later launch, after agreed() and the
     * Application's start, skips), and once the config is in it hands on to MainActivity, which is
     * started and returned.
     */
    protected MainActivity startMain(String token) {
        signIn("LOGIN", token);
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        Dialog agreement = ShadowDialog.getLatestDialog();
        Intent next = null;
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.tv_ok).performClick();
        } else { // agreed on an earlier launch: "skip" once the config is in, unless the countdown ran out meanwhile
            waitFor("the config", () -> App.getInstance().getServerUrl() != null);
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) if (!asksPermission(i)) next = i;
            if (next == null) splash.findViewById(R.id.tv_tg).performClick();
        }
        if (next == null) next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return launch(MainActivity.class, next);
    }

    /** Runs the main looper (and the clock) until the condition holds: answers arrive on it. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000; // three test JVMs share the machine, which may be slow
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the next activity the app starts and returns its intent; permission requests (which
     * screens make on their own start) are passed over.
     */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && !asksPermission(next[0]));
        return next[0];
    }

    /** Waits for the app to ask for a permission. */
    protected void permissionAsked() {
        Intent[] next = new Intent[1];
        waitFor("a permission request", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && asksPermission(next[0]));
    }

    private static boolean asksPermission(Intent intent) {
        return intent.getComponent() == null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first visible view of that type under root, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Scrolls the list to its last item and tells its listeners the scroll came to rest, as a fling's end does. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        java.util.List<RecyclerView.OnScrollListener> listeners = org.robolectric.util.ReflectionHelpers.getField(list, "mScrollListeners");
        for (RecyclerView.OnScrollListener l : new java.util.ArrayList<>(listeners)) l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
    }
}
