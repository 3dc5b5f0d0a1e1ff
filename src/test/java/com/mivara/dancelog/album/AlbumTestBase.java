package com.mivara.dancelog.album;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.home.HomeTestBase;
import com.mivara.dancelog.ui.activity.AblumDetailActivity;
import com.mivara.dancelog.utils.PreferencesUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The album tests: Lily (tok-lily-1001) or Tom browse the seed's "album" section. */
public abstract class AlbumTestBase extends HomeTestBase {
    protected static final String LILY = "tok-lily-1001", TOM = "tok-tom-1002";

    /**
     * A returning user signed in with token (none: a visitor), for a screen opened by its own start:
     * the SDKs, Fresco above all, run, the config is in; storage may be used.
     */
    protected void returningUser(String token) {
        agreed();
        if (!Fresco.hasBeenInitialized()) App.getInstance().onCreate();
        if (token != null) signIn("LOGIN", token);
        App.getInstance().setServerUrl(server.baseUrl());
        PreferencesUtils.putString(app, "h5_url", server.store().config().getString("h5_url")); // as the splash stores it
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The album (competition) id as its row opens it, with its first page of photos in. */
    protected AblumDetailActivity album(int id) {
        AblumDetailActivity d = launch(AblumDetailActivity.class,
                new Intent(app, AblumDetailActivity.class).putExtra("competition_id", id).putExtra("view_count", 1));
        if (id != 73) waitFor("the photos", () -> count(d.findViewById(R.id.rv)) > 0);
        return d;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Clicks the view showing text under root (or the row around it that takes the click), once shown. */
    protected static void clickText(View root, String text) {
        View v = waitText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The next activity the app starts must be type; it is started and returned. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected JSONObject photo(int id) {
        for (Object o : server.store().section("album").getJSONArray("photos")) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        throw new AssertionError("no photo " + id);
    }

    /** Waits until list holds n rows. */
    protected static void rows(RecyclerView list, int n) {
        waitFor(n + " rows", () -> count(list) == n);
    }

    /** Taps row i of list once it is laid out. */
    protected static void tapRow(RecyclerView list, int i) {
        list.scrollToPosition(i);
        waitFor("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Waits for the latest dialog to show view id, and returns it. */
    protected static Dialog dialogWith(int id) {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    protected static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    protected static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
