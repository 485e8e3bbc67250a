/*
 * Serves a stub JSON file from a local HTTP server and points the app's "json_gcm_url" preference
 * at it. The test checks the notification posted from the response and that a repeat fetch with
 * the same count posts nothing. Requests are counted after each response is written.
 * awaitResponses combines that count with OkHttp's running calls, so main-thread work runs only
 * after a response has been handled.
 */
package com.brivanix.kuaiya.battermanager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivanix.kuaiya.battermanager.activity.csr.RankListActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tools.doc.battery.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.promo.PrefsHelper;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteJsonTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        final byte[] json = Files.readAllBytes(Paths.get("stubs/battery8/json_gcm.json"));
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/battery8/json_gcm.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, json.length);
                exchange.getResponseBody().write(json);
                exchange.close();
                // Counted after close, so a reached count means the whole body was sent.
                requests.incrementAndGet();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void newCountPostsNotificationThatOpensTheRankListAndTheSameCountPostsNothing() throws Exception {
        // Both preferences are set before MainActivity starts, since opening it triggers the
        // fetch.
        PrefsHelper.putBoolean("show_json_gcm", true);
        PrefsHelper.putString(app, "json_gcm_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/battery8/json_gcm.json");
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitResponses(1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        // The notification text is expected to carry the count 5 from the stub.
        assertEquals(app.getString(R.string.gcm_text, 5), posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("goto_rankList", false));
        // Cleared so the final check shows whether the second fetch posted anything new.
        manager.cancelAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(RankListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening MainActivity again fetches a second time; the count matches the first, so no
        // notification is expected.
        awaitResponses(2);
        assertEquals(0, notifications.getAllNotifications().size());
    }

    private void awaitResponses(int count) throws Exception {
        // Reads the private static client field of OkHttpUtils to reach its dispatcher.
        Field field = OkHttpUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        long deadline = System.currentTimeMillis() + 10000L;
        // Waits until count requests were served and no call is still running, or until 10 s pass,
        // sleeping 10 ms each round.
        while ((requests.get() < count || client.dispatcher().runningCallsCount() > 0)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10L);
        }
        // Runs work the response handling posted to the main looper before the caller checks
        // notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
