package com.prisario.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the app wall, ad and start tests: the cached feed, a 127.0.0.1 feed server,
 * waiting, the screens a test opens.
 */
public abstract class AppWallTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService serverThreads;

    protected static byte[] resource(String name) throws IOException {
        try (InputStream in = AppWallTestBase.class.getResourceAsStream("/appwall/" + name)) {
            return in.readAllBytes();
        }
    }

    protected static String sampleFeed() throws IOException {
        return new String(resource("gifts.xml"), "UTF-8");
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("music_preference", 0);
    }

    /** Caches xml as fetched a minute ago, so the next init loads it and fetches nothing. */
    protected void cache(String xml) {
        prefs().edit().putString("preference_appwall_data", xml)
                .putLong("preference_last_appwall_update", System.currentTimeMillis() - 60000).commit();
    }

    /** Caches xml, inits the manager and waits for the cached gifts. */
    protected AppWallManager init(String xml, AppWallParams params) throws InterruptedException {
        cache(xml);
        AppWallManager manager = AppWallManager.getInstance();
        manager.init(app, params);
        waitFor(() -> !manager.getDataSource().isEmpty());
        return manager;
    }

    /** Asserts that the next started activity is of the given class, then shows and closes it. */
    protected void showAndClose(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(type, intent).setup().get();
        shown.finish();
    }

    /** The text view under view that shows text, or null. */
    protected static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the server on 127.0.0.1 and returns its base URL; unknown paths get 404. */
    protected String startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serverThreads = Executors.newCachedThreadPool();
        server.setExecutor(serverThreads);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            beforeAnswer(path);
            byte[] body = files.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs on the server's thread before it answers a request. */
    protected void beforeAnswer(String path) {
    }

    protected int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** Runs posted main-thread work until the condition holds, for at most five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (shadowOf(Looper.getMainLooper()).idle(); !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
            serverThreads.shutdownNow();
        }
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("appwall."));
    }
}
