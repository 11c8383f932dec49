package com.prisario.appwall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Shared set-up of the app wall tests: the cached feed, a 127.0.0.1 feed server, waiting. */
public abstract class AppWallTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final Map<String, byte[]> files = new ConcurrentHashMap<>();
    protected final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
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

    /** Caches xml as fetched a minute ago, inits the manager and waits for the cached gifts. */
    protected AppWallManager init(String xml, AppWallParams params) {
        prefs().edit().putString("preference_appwall_data", xml)
                .putLong("preference_last_appwall_update", System.currentTimeMillis() - 60000).commit();
        AppWallManager manager = AppWallManager.getInstance();
        manager.init(app, params);
        waitFor(() -> !manager.getDataSource().isEmpty());
        return manager;
    }

    /** Starts the server on 127.0.0.1 and returns its base URL; unknown paths get 404. */
    protected String startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serverThreads = Executors.newCachedThreadPool();
        server.setExecutor(serverThreads);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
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
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    /** Runs posted main-thread work until the condition holds, for at most five seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
            serverThreads.shutdownNow();
        }
        for (String key : new String[]{"first_base_url", "first_xml_url", "second_base_url", "second_xml_url"}) {
            System.clearProperty("appwall." + key);
        }
    }
}
