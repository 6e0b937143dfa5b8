/*
 * Runs the app as a manual launcher rather than a check. It reads the CDN base from the cdn system
 * property, sends Robolectric's log to standard output, starts the splash, and then builds
 * MainActivity from the intent the splash started. It waits for the WebView to load a URL and
 * prints whether the splash finished, whether the loading cover is gone, and what was loaded.
 */
package com.bratevio.gamexddgcsg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bratevio.gamexddgcsg.managers.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: Robolectric as the Android host launches the app against the CDN named by -Dcdn.
 * Not a test (surefire's default includes skip it): mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Without the property, a local default base is used.
        Global.resourceIP = System.getProperty("cdn", "http://127.0.0.1:8765/yx_android/");
        ShadowLog.stream = System.out;

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        WebView webview = ViewManager.getInstance().webview;
        // Polls up to 200 times, 50 ms each, about ten seconds, for the first loaded URL.
        for (int i = 0; i < 200 && shadowOf(webview).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String loaded = shadowOf(webview).getLastLoadedUrl();
        System.out.println("activity: " + main.getClass().getSimpleName() + (splash.isFinishing() ? " (splash finished)" : ""));
        System.out.println("loading cover gone: " + (main.findViewById(R.id.image) == null));
        System.out.println("WebView: " + (loaded != null ? loaded : "nothing loaded, see the MainActivity log above"));
    }
}
