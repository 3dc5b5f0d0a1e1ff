package com.mivara.dancelog.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.event.PayRefreshEvent;
import com.mivara.dancelog.event.PaySuccessEvent;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.tv.service.ClingUpnpService;
import com.mivara.dancelog.ui.fragment.UserFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the pay and group-buy tests: the mine tab's JS calls, views by text, the pay events. */
public abstract class PayTestBase extends ServerTestBase {
    protected static final String LILY = "tok-lily-1001", TOM = "tok-tom-1002";
    protected final List<Object> events = new ArrayList<>();

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    /**
     * A returning user signed in with token, for a screen opened by its own start: the agreement was
     * accepted on an earlier launch, so the Application's start has brought up the SDKs (Fresco, ...).
     */
    protected void returningUser(String token) {
        agreed();
        if (!Fresco.hasBeenInitialized()) App.getInstance().onCreate();
        signIn("LOGIN", token);
        App.getInstance().setServerUrl(server.baseUrl());
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPay(PaySuccessEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onRefresh(PayRefreshEvent e) {
        events.add(e);
    }

    /** The casting service binds as on a device: the host hands the service's own binder to the screens. */
    protected void castingServiceBinds() {
        Intent intent = new Intent(app, ClingUpnpService.class);
        ClingUpnpService service = Robolectric.setupService(ClingUpnpService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ClingUpnpService.class), service.onBind(intent));
    }

    /** The "mine" tab's page calls android.&lt;method&gt;(arg) (the bridge object the tab registers). */
    protected void mineCalls(MainActivity main, String method, String arg) throws Exception {
        clickText(main.findViewById(R.id.layout_main_tab), main.getString(R.string.main_tab_mine));
        UserFragment mine = (UserFragment) main.getSupportFragmentManager().findFragmentByTag("mine");
        Object bridge = shadowOf(mine.getWebView()).getJavascriptInterface("android");
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    /** The next activity the app starts must be type; it is started and returned. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** Clicks the first view under root showing text (or the row around it that takes the click). */
    protected static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
