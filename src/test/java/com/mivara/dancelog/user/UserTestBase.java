package com.mivara.dancelog.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.ShadowFrameScroller;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.user.UserMainFragment;
import com.mivara.dancelog.views.ListLayout.ListLayout;
import com.mivara.dancelog.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The profile, social and settings tests: the native profile tab hosted as MainActivity hosts its tabs, rows, dialogs. */
@Config(shadows = ShadowFrameScroller.class, qualifiers = "w360dp-h1600dp") // the lists' pull-to-refresh headers scroll on load
public abstract class UserTestBase extends ServerTestBase {
    protected static final String LILY = "tok-lily-1001", TOM = "tok-tom-1002", WANG = "tok-wang-1003";
    protected MainActivity main;

    /** The user allowed the pictures (a test of a refusal denies one). */
    @Before
    public void allowed() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the app signed in with token and shows the native profile tab in MainActivity's tab container, once its info is in. */
    protected UserMainFragment mine(String token, String name) {
        main = startMain(token);
        UserMainFragment mine = UserMainFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(R.id.layout_main_content, mine, "user").commitNow();
        waitFor("my profile", () -> name.equals(((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString()));
        return mine;
    }

    /** Taps view id of the profile tab and starts the screen it opens, which must be type. */
    protected <T extends Activity> T open(UserMainFragment mine, int id, Class<T> type) {
        mine.getView().findViewById(id).performClick();
        return next(type);
    }

    /** The next activity the app starts (MainActivity, started again by the session, aside) must be type; it is started and returned. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        while (!type.equals(MainActivity.class) && intent.getComponent().getClassName().equals(MainActivity.class.getName())) intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected static void waitToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitText(TextView v, String text) {
        waitFor("the text " + text, () -> text.equals(v.getText().toString()));
    }

    /** The list of a page (the recycler of a list fragment or screen) once it holds n items, footers aside. */
    protected static RecyclerView list(View root, int n) {
        RecyclerView rv = root.findViewById(R.id.recycler);
        rv.setItemAnimator(null); // a changed row is redrawn at once, not faded over
        waitFor(n + " items", () -> rv.getAdapter() != null && items(rv) == n);
        // the pull-to-refresh header has gone back (a refresh asked before is ignored)
        waitFor("the list at rest", () -> !(rv.getParent() instanceof PtrFrameLayout) || (byte) ReflectionHelpers.getField(rv.getParent(), "mStatus") == 1);
        return rv;
    }

    /** The items of a list, its header and footer rows aside. */
    protected static int items(RecyclerView rv) {
        RecyclerView.Adapter<?> a = rv.getAdapter();
        if (!(a instanceof HeaderAndFooterRecyclerViewAdapter)) return a.getItemCount();
        HeaderAndFooterRecyclerViewAdapter h = (HeaderAndFooterRecyclerViewAdapter) a;
        return h.getItemCount() - h.getHeaderViewsCount() - h.getFooterViewsCount();
    }

    protected static View page(Fragment f) {
        return f.getView();
    }

    /** Taps item index of the bottom list dialog shown last (the picture dialog: 0 camera, 1 album; delete: 0 delete, 1 cancel). */
    protected static void chooseInDialog(int index) {
        ListLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.layout_list);
        items.getChildAt(index).performClick();
    }

    /** A picture file of bytes. */
    protected File picture(String name, byte[] bytes) throws IOException {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** The album the activity opened returns picture. */
    protected void pickPicture(Activity a, File picture) {
        Intent album = nextStarted();
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    protected JSONObject user(int id) {
        return server.store().userById(id);
    }

    protected JSONObject section(String name) {
        return server.store().section(name);
    }

    /** The first view under root showing text, or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * The device's location reaches the listener the screen gave its AMap client (field clientField):
     * the served client gets no fix on the JVM, so a test hands one (or an error) in as the device would.
     */
    protected static void locate(Object screen, String clientField, AMapLocation location) {
        AMapLocationListener l = find(ReflectionHelpers.getField(screen, clientField), 0);
        l.onLocationChanged(location);
    }

    private static AMapLocationListener find(Object o, int depth) {
        if (o instanceof AMapLocationListener) return (AMapLocationListener) o;
        if (o == null || depth > 4 || o instanceof String || o instanceof android.content.Context || o.getClass().isPrimitive()) return null;
        if (o instanceof Iterable) for (Object x : (Iterable<?>) o) if (find(x, depth + 1) != null) return find(x, depth + 1);
        for (Class<?> c = o.getClass(); c != null && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                try {
                    AMapLocationListener l = find(f.get(o), depth + 1);
                    if (l != null) return l;
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // not readable: look on
                }
            }
        }
        return null;
    }

    protected static AMapLocation fix(double lat, double lon) {
        AMapLocation l = new AMapLocation("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setErrorCode(lat == 0 && lon == 0 ? AMapLocation.ERROR_CODE_FAILURE_LOCATION : 0);
        return l;
    }

    /** The row of rv showing text. */
    protected static View row(RecyclerView rv, String text) {
        View v = withText(rv, text);
        while (v.getParent() != rv) v = (View) v.getParent();
        return v;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page of type that a tab screen holds. */
    protected static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }
}
