package com.mivara.dancelog.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.ShadowFrameScroller;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.NoticeListActivity;
import com.mivara.dancelog.ui.train.TrainActivity;
import com.mivara.dancelog.utils.SocketUtils;

import org.json.JSONException;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;

/** Notice and chat tests: the seed's users, the screens as the app opens them, a second user's chat socket. */
@Config(shadows = ShadowFrameScroller.class) // the lists' pull-to-refresh headers scroll on load
public abstract class NoticeTestBase extends ServerTestBase {
    static final String LILY = "tok-lily-1001";

    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<Socket> sockets = new ArrayList<>();

    /** The screens (and their sockets) and the other users' sockets go away after each test. */
    @After
    public void closeAll() {
        for (ActivityController<?> c : screens) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // finished and destroyed by the test already
            }
        }
        for (Socket s : sockets) s.disconnect();
    }

    /** Signs in token, opens the "mine" tab and calls the page's android.&lt;method&gt;(args) as the page would. */
    protected MainActivity callMine(String token, String method, String... args) throws Exception {
        MainActivity main = startMain(token);
        ViewGroup tabs = main.findViewById(R.id.layout_main_tab);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor("the mine page", () -> find(main.getWindow().getDecorView(), WebView.class) != null);
        Object js = shadowOf(find(main.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = js.getClass().getMethod(method, types);
        m.setAccessible(true); // the page calls it through the bridge; the class itself is package-private
        m.invoke(js, (Object[]) args);
        return main;
    }

    /** Lily opens the training screen from the "mine" page and its notice button: her notices. */
    protected NoticeListActivity notices() throws Exception {
        callMine(LILY, "smartDance");
        next(TrainActivity.class).findViewById(R.id.ll_notice).performClick();
        return next(NoticeListActivity.class);
    }

    /** The next activity the app starts must be type; it is started (and closed after the test). */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    protected static void waitToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list's rows (views holding the id), laid out tall enough for all of them. */
    protected static List<View> rows(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>(); // one a position (a changed row may be shown twice while it animates)
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && row.findViewById(id) != null) out.add(row);
        }
        return out;
    }

    protected static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** The stored private messages (live). */
    protected JSONArray messages() {
        return server.store().section("chat").getJSONArray("messages");
    }

    protected JSONObject notice(int id) {
        for (Object o : server.store().section("notice").getJSONArray("notices")) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        throw new AssertionError("no notice " + id);
    }

    /**
     * The app's chat socket has joined Lily's private room: once its connect handler has listened
     * for "chat" (right after its "join"), an acknowledged join sent behind it on the same socket
     * comes back after the server has handled the app's own. Sent again every 3 s until it does.
     */
    protected void appJoined() throws JSONException {
        waitFor("the chat socket", () -> SocketUtils.getSocketMain() != null && SocketUtils.getSocketMain().connected()
                && SocketUtils.getSocketMain().hasListeners("chat"));
        boolean[] acked = new boolean[1];
        long[] sent = {0};
        org.json.JSONObject join = new org.json.JSONObject().put("user_id", App.getInstance().getUserId_2());
        waitFor("the app's join", () -> {
            if (!acked[0] && System.currentTimeMillis() - sent[0] > 3000) {
                sent[0] = System.currentTimeMillis();
                SocketUtils.getSocketMain().emit("join", join, (io.socket.client.Ack) a -> acked[0] = true);
            }
            return acked[0];
        });
    }

    /** Another user's phone: a socket in that user's private room; what it receives goes to inbox. */
    protected Socket otherUser(String token, String userId, List<JSONObject> inbox) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.query = "token=" + token + "&user_id=" + userId;
        Socket s = IO.socket(App.getInstance().getChatUrl(), options);
        sockets.add(s);
        boolean[] joined = new boolean[1];
        s.on("chat", a -> {
            synchronized (inbox) {
                inbox.add(JSONObject.parseObject(String.valueOf(a[0])));
            }
        });
        s.on(Socket.EVENT_CONNECT, a -> {
            try {
                s.emit("join", new org.json.JSONObject().put("user_id", userId), (io.socket.client.Ack) ack -> joined[0] = true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        s.connect();
        waitFor("the socket of user " + userId, () -> joined[0]);
        return s;
    }

    /** That user's phone sends a private message to receiveId over its socket. */
    protected static void say(Socket s, String from, String receiveId, String message) {
        JSONObject chat = new JSONObject(true);
        chat.put("user_id", from);
        chat.put("receive_id", receiveId);
        chat.put("message", message);
        chat.put("createdate", "2026-12-16 10:00:00");
        s.emit("chat", chat.toJSONString());
    }

    /** The texts of every visible TextView under root. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof android.widget.TextView) out.add(((android.widget.TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

}
