package com.mivara.dancelog.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Live tests: the seed's rooms, the live list opened as the home feed opens it, and small view helpers. */
public abstract class LiveTestBase extends ServerTestBase {
    static final String LILY = "tok-lily-1001", TOM = "tok-tom-1002", WANG = "tok-wang-1003";

    static final String[] LIVE_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final List<ActivityController<?>> LAUNCHED = new ArrayList<>();

    /** ServerTestBase.launch, remembering the screen so that it is destroyed after the test. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return control(type, intent).get();
    }

    /** The screen started and shown, with its controller (to destroy it in the test). */
    static <T extends Activity> ActivityController<T> control(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        LAUNCHED.add(c);
        return c;
    }

    /** The screens a test opened go away (their sockets and RTC channels with them). */
    @After
    public void destroyScreens() {
        for (ActivityController<?> c : LAUNCHED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed by the test
            }
        }
        LAUNCHED.clear();
    }

    /** The seed's room (the live object of the store). */
    JSONObject room(String id) {
        for (Object o : server.store().section("live").getJSONArray("rooms")) {
            if (((JSONObject) o).getString("room_id").equals(id)) return (JSONObject) o;
        }
        throw new AssertionError("no room " + id);
    }

    JSONArray rooms() {
        return server.store().section("live").getJSONArray("rooms");
    }

    void grantLivePermissions() {
        shadowOf(app).grantPermissions(LIVE_PERMISSIONS);
    }

    /** The user of token starts the app; the home feed's live entry opens the list (extras: the deep entry). */
    LiveMainActivity openList(String token, Intent extras) {
        MainActivity main = startMain(token);
        return openList(main, extras);
    }

    LiveMainActivity openList(MainActivity main, Intent extras) {
        if (extras == null) LiveMainActivity.start(main);
        else if (extras.hasExtra("password")) LiveMainActivity.start(main, extras.getStringExtra("authId"), extras.getStringExtra("password"));
        else LiveMainActivity.start(main, extras.getStringExtra("authId"));
        Intent next = nextStarted();
        assertEquals(LiveMainActivity.class.getName(), next.getComponent().getClassName());
        return launch(LiveMainActivity.class, next);
    }

    static RecyclerView recycler(Activity a) {
        return a.findViewById(R.id.recycler);
    }

    /** The view of the list's row at position, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position);
        return holder.itemView;
    }

    /** Rows of the list, less its header and footer views. */
    static int count(RecyclerView list) {
        RecyclerView.Adapter<?> a = list.getAdapter();
        if (a instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter h = (HeaderAndFooterRecyclerViewAdapter) a;
            return h.getItemCount() - h.getHeaderViewsCount() - h.getFooterViewsCount();
        }
        return a == null ? 0 : a.getItemCount();
    }

    /** The user scrolls a list screen's list to its end (its scroll listener comes to rest there). */
    static void scrollToEnd(Activity a) {
        RecyclerView list = recycler(a);
        row(list, count(list) - 1);
        for (Class<?> c = a.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField("onScrollListener");
                f.setAccessible(true);
                ((RecyclerView.OnScrollListener) f.get(a)).onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
                return;
            } catch (NoSuchFieldException e) {
                // the list base class is further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no scroll listener in " + a);
    }

    /** No screen was started (permission requests aside). */
    void noScreenStarted() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && !i.getComponent().getClassName().equals(MainActivity.class.getName())) {
                throw new AssertionError("started " + i);
            }
        }
    }

    /** Lets the answers in flight arrive (about a second of the main looper). */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next started activity of the given class and returns its intent. */
    Intent started(Class<?> type) {
        Intent next = nextStarted();
        // skipped: permission requests, and the main screen that the finished splash's countdown starts again
        while (next.getComponent() == null || type != MainActivity.class && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            next = nextStarted();
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }
}
