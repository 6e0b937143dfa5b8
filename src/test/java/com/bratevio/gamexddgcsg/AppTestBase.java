/*
 * Shared harness for the app's Robolectric tests. Before each test it loads every file under the
 * stub CDN folder into the cdn map and serves that map over a JDK HttpServer on a free port. It
 * points Global.resourceIP at that server and resets the static fields and MassLoader's private
 * collections, so no test sees another's state. Requests are counted per path, and helpers start
 * MainActivity, run the main looper until a condition holds, and search the Robolectric log.
 */
package com.bratevio.gamexddgcsg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratevio.gamexddgcsg.loader.MassLoader;
import com.bratevio.gamexddgcsg.managers.VersionManager;
import com.bratevio.gamexddgcsg.managers.ViewManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Runs the app against an in-process CDN on 127.0.0.1 serving stubs/cdn/yx_android (tests may
 * change its files), and resets the app's static state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Keyed by path relative to the CDN root, e.g. js/game.js; tests put or remove entries to
     * change what the server answers.
     */
    protected final Map<String, byte[]> cdn = new HashMap<>();
    /**
     * Request count per path, written from the server's thread, so every read and write locks on
     * this map.
     */
    protected final Map<String, Integer> hits = new HashMap<>();
    private HttpServer server;

    @Before
    public void startCdnAndReset() throws Exception {
        Path root = Paths.get("stubs/cdn/yx_android");
        try (Stream<Path> files = Files.walk(root)) {
            // Files.walk gives a Stream, which the for-each can only use through an Iterable built
            // from its iterator.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                cdn.put(root.relativize(file).toString(), Files.readAllBytes(file));
            }
        }
        // Port 0 lets the OS pick a free port, which is read back to build resourceIP.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/yx_android/", this::serve);
        server.start();
        Global.resourceIP = "http://127.0.0.1:" + server.getAddress().getPort() + "/yx_android/";

        // The fields below are assigned after Global.init, so these values replace anything init
        // gives them.
        Global.init();
        Global.nowVersion = null;
        Global.account = "";
        Global.useName = "";
        Global.passWord = "";
        ViewManager.useWalkView = false;
        ViewManager.getInstance().webview = null;
        ViewManager.getInstance().walkview = null;
        VersionManager.versionMap = null;
        ((Map<?, ?>) massLoaderField("infos")).clear();
        ((List<?>) massLoaderField("hasStart")).clear();
    }

    /**
     * get(null) reads the field without an instance, which works here because the field is static.
     */
    private static Object massLoaderField(String name) throws ReflectiveOperationException {
        Field field = MassLoader.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @After
    public void stopCdn() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        // Strips the context prefix, so /yx_android/js/game.js becomes the key js/game.js.
        String path = exchange.getRequestURI().getPath().substring("/yx_android/".length());
        synchronized (hits) {
            hits.merge(path, 1, Integer::sum);
        }
        byte[] body = cdn.get(path);
        if (body == null) {
            // A length of -1 tells HttpServer there is no response body.
            exchange.sendResponseHeaders(404, -1);
        } else {
            int status = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null) {
                // Handles only the bytes=from-to form. For example, bytes=3-6 on a 10-byte body
                // copies indexes 3 to 6 and answers 206 with 4 bytes. The end is capped at the
                // body length.
                String[] fromTo = range.substring("bytes=".length()).split("-");
                int from = Integer.parseInt(fromTo[0]);
                body = Arrays.copyOfRange(body, from, Math.min(Integer.parseInt(fromTo[1]) + 1, body.length));
                status = 206;
            }
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    protected int hits(String path) {
        synchronized (hits) {
            return hits.getOrDefault(path, 0);
        }
    }

    /** Starts MainActivity as the splash does and waits until the version check loaded the page. */
    protected MainActivity startGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> Global.loadIndex);
        return main;
    }

    protected ShadowWebView web() {
        return shadowOf(ViewManager.getInstance().webview);
    }

    protected static void idleUntil(BooleanSupplier condition) {
        // Up to 500 rounds with a 10 ms sleep each, about five seconds, give the server and
        // background threads time. Idling the main looper after each sleep runs the work they
        // posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    protected static boolean logged(String part) {
        return logCount(part) > 0;
    }

    protected static long logCount(String part) {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains(part)).count();
    }

    /** Reads as a WebView does, chunk by chunk. */
    protected static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int length;
        while ((length = in.read(buf)) != -1) {
            out.write(buf, 0, length);
        }
        return out.toByteArray();
    }
}
