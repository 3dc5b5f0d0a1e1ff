package com.mivara.dancelog.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.ShadowFrameScroller;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.views.ListLayout.ListLayout;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the group, homework and notice tests: the H5 "mine" tab's JS calls, rows, toasts. */
@Config(shadows = ShadowFrameScroller.class) // the lists' pull-to-refresh headers scroll on load
public abstract class GroupTestBase extends ServerTestBase {

    /** Signs in token, starts the app, opens the "mine" tab and calls the page's android.&lt;method&gt;() as the page would. */
    protected void callMine(String token, String method) throws Exception {
        MainActivity main = start(token);
        ViewGroup tabs = main.findViewById(R.id.layout_main_tab);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor("the mine page", () -> find(main.getWindow().getDecorView(), WebView.class) != null);
        WebView web = find(main.getWindow().getDecorView(), WebView.class);
        Object js = shadowOf(web).getJavascriptInterface("android");
        java.lang.reflect.Method m = js.getClass().getMethod(method);
        m.setAccessible(true); // the page calls it through the bridge; the class itself is package-private
        m.invoke(js);
    }

    /** The user allowed the app the camera, the microphone and the pictures (a test of a refusal denies one). */
    @Before
    public void allowed() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    protected MainActivity start(String token) {
        return startMain(token);
    }

    /** The next activity the app starts must be type; it is started and returned. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected static void waitToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A picture file (its bytes need not be an image unless decoded). */
    protected File picture(String name, byte[] bytes) throws IOException {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** Taps item index of the bottom list dialog shown last (the picture dialog: 0 camera, 1 album). */
    protected static void chooseInDialog(int index) {
        ListLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.layout_list);
        items.getChildAt(index).performClick();
    }

    /** The album the activity opened returns picture; a crop screen that follows crops it unchanged. */
    protected void pickPicture(Activity a, File picture) throws IOException {
        Intent album = nextStarted();
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(app).getNextStartedActivity();
        if (crop != null && crop.hasExtra(UCrop.EXTRA_OUTPUT_URI)) {
            Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            Files.copy(picture.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        }
    }

    /** The server's answer to a GET of url, as bytes. */
    protected static byte[] get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The seed's group section (live). */
    protected JSONObject groupData() {
        return server.store().section("group");
    }

    /** The texts of every visible TextView under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Lays the list out tall enough for all its rows and returns the row views. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }
}
