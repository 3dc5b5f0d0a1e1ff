package com.mivara.dancelog.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.mivara.dancelog.App;
import com.mivara.dancelog.service.ChatService;
import com.mivara.dancelog.service.WebSocketService;
import com.mivara.dancelog.utils.SocketUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.Socket;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends EventTestBase {

    @Test
    public void eachScreenKeepsTheChatSocketConnected() {
        startMain(LILY);
        waitFor("the profile", () -> "1001".equals(App.getInstance().getUserId_2())); // the socket is the user's from then on
        Intent start = shadowOf(app).getNextStartedService(); // every screen starts it as it opens
        assertEquals(ChatService.class.getName(), start.getComponent().getClassName());
        ServiceController<ChatService> service = Robolectric.buildService(ChatService.class, start).create().startCommand(0, 1);
        Socket socket = SocketUtils.getSocketMain();
        waitFor("the chat socket", socket::connected);

        socket.disconnect(); // the connection drops; the next screen's start connects it again
        waitFor("the drop", () -> !socket.connected());
        service.startCommand(0, 2);
        waitFor("the chat socket again", socket::connected);
        assertSame(socket, SocketUtils.getSocketMain());

        socket.disconnect();
        App.getInstance().setChatUrl(""); // no chat address handed out: nothing to connect
        service.startCommand(0, 3);
        assertNull(SocketUtils.getSocketMain());
    }

    /** Waits in real time only: the looper's clock stands still (the retry loop ticks on it). */
    private static void waitReal(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void theWebSocketRetriesAfterAFailureBeatsAndStaysClosedWhenClosed() throws Exception {
        List<WebSocket> peers = new CopyOnWriteArrayList<>();
        List<String> received = new CopyOnWriteArrayList<>();
        WebSocketListener peer = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                peers.add(ws);
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                received.add(text);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(code, reason); // answers the close as it came
            }
        };
        try (MockWebServer ws = new MockWebServer()) {
            ws.enqueue(new MockResponse().setResponseCode(503)); // not up yet: the first try fails
            ws.enqueue(new MockResponse().withWebSocketUpgrade(peer));
            ws.enqueue(new MockResponse().withWebSocketUpgrade(peer));
            ws.start();
            Intent bind = new Intent(app, WebSocketService.class).putExtra("url", ws.url("/socket").toString());
            ServiceController<WebSocketService> controller = Robolectric.buildService(WebSocketService.class, bind).create();
            WebSocketService service = ((WebSocketService.LocalBinder) controller.get().onBind(bind)).getService();
            List<String> got = new CopyOnWriteArrayList<>();
            service.setWebSocketCallback(new WebSocketService.WebSocketCallback() {
                public void onClosed() { got.add("closed"); }
                public void onMessage(String response) { got.add(response); }
                public void onOpen() { got.add("open"); }
            });
            long bound = SystemClock.uptimeMillis();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            waitReal("the failed first try", () -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > bound + 5000);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the retry, 5 s after the failure
            waitReal("the reconnection", () -> peers.size() == 1 && got.contains("open"));
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the retry loop's next turn finds the socket open and ends
            assertEquals(2, ws.getRequestCount());
            waitFor("a heartbeat", () -> received.size() > 0 && received.get(0).contains("\"msgType\":1000"));
            peers.get(0).send("hello");
            waitFor("the server's message", () -> got.contains("hello"));

            service.close(); // closed on purpose ("close"): no reconnection
            waitFor("the close", () -> got.contains("closed"));
            long end = SystemClock.uptimeMillis() + 10000;
            waitFor("10 s more", () -> SystemClock.uptimeMillis() > end);
            assertEquals(got.toString(), 2, ws.getRequestCount());
            assertTrue(got.toString(), got.indexOf("closed") == got.size() - 1);
        }
    }
}
