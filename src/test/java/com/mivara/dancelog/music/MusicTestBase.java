package com.mivara.dancelog.music;

import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.ui.music.play.AppCache;
import com.mivara.dancelog.ui.music.play.AudioPlayer;

import org.junit.After;
import org.junit.Before;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;

/** The music tests: the process-wide player starts idle in each test, on this test's application. */
public abstract class MusicTestBase extends ServerTestBase {
    protected static final String LILY = "tok-lily-1001";
    protected static final String TOM = "tok-tom-1002";

    @Before
    public void freshPlayer() throws Exception {
        // A returning user: the app starts with the agreement accepted, so it starts its SDKs and the
        // player. The player is a process singleton; under the test host each test has a new Application.
        set(AppCache.get(), "initialized", false);
        app.getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, 0).edit().clear().commit();
        agreed();
        app.onCreate();
        // the storage permission the lists ask for (to cache music) was granted on an earlier visit
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopPlayer() throws Exception {
        AudioPlayer player = AudioPlayer.get();
        if (player.getMediaPlayer() != null) {
            player.getMediaPlayer().release();
        }
        set(player, "mediaPlayer", null);
        set(player, "state", 0);
        set(player, "audioSinkList", null);
        set(player, "audioSinks", null);
    }

    /** The first-launch start (the agreement shown and accepted) of a user signed in earlier. */
    @Override
    protected MainActivity startMain(String token) {
        PreferencesUtils.putString(app, "um_auto", "");
        return super.startMain(token);
    }

    private static void set(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** The host's media player reads a made MP3's length from its size (constant 417-byte frames of 1152 samples at 44.1 kHz). */
    protected static void mp3Lengths() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo((int) (new File(
                ReflectionHelpers.<String>getField(ds, "dataSource")).length() / 417 * 1152 * 1000 / 44100), 0));
    }

    protected JSONObject music() {
        return server.store().section("music");
    }

    /** The seed user's list ("collects", "praises", "recent", "clips"). */
    protected JSONArray userList(String key, int userId) {
        JSONObject byUser = music().getJSONObject(key);
        JSONArray list = byUser == null ? null : byUser.getJSONArray(String.valueOf(userId));
        return list == null ? new JSONArray() : list;
    }

    /** The first view under root showing text. */
    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Waits until root, laid out, shows text; returns that view. */
    protected static View waitForText(View root, String text) {
        View[] found = new View[1];
        waitFor("\"" + text + "\"", () -> {
            layout(root);
            return (found[0] = findText(root, text)) != null;
        });
        return found[0];
    }

    /** Taps v, or the nearest parent that takes taps (a list row around its text). */
    protected static void tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** Lays the list out in a phone-sized window so its rows are bound. */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    protected static View row(RecyclerView list, int position) {
        layout(list.getRootView());
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is laid out", h);
        return h.itemView;
    }
}
