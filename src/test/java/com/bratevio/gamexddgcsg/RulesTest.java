/*
 * Tests for the rules under the features. They cover how VersionManager compares deployed and
 * local versions, and when the WebViewClient serves cache, assets or network. They also cover when
 * an APK update is offered, startup without network or a version file, ranged downloads, the
 * repeated sign-in prompt, and the switch from Crosswalk to WebView. They reuse the stub CDN, hit
 * counts and helpers of AppTestBase and FeaturesTest.
 */
package com.bratevio.gamexddgcsg;

import static com.bratevio.gamexddgcsg.FeaturesTest.intercept;
import static com.bratevio.gamexddgcsg.FeaturesTest.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.bratevio.gamexddgcsg.javascript.MyJavaScriptInterface;
import com.bratevio.gamexddgcsg.loader.LoaderInfo;
import com.bratevio.gamexddgcsg.loader.MassLoader;
import com.bratevio.gamexddgcsg.loader.MassLoaderCallback;
import com.bratevio.gamexddgcsg.managers.ResManager;
import com.bratevio.gamexddgcsg.managers.VersionManager;
import com.bratevio.gamexddgcsg.managers.ViewManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules and error paths that the features rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void versionManagerComparesDeployedWithLocal() throws Exception {
        startGame();
        VersionManager.versionMap = null;
        // With no version map loaded, every file reports an empty version.
        assertEquals("", VersionManager.getVersion("js/game.js"));

        // Each line is a path and a version separated by a space; a leading slash in the query is
        // ignored, so /a.js finds a.js.
        VersionManager.init("a.js 2\nb.js 1".getBytes());
        assertEquals("2", VersionManager.getVersion("/a.js"));
        // Once the deployed version is recorded locally, getVersion returns empty, meaning the
        // cached copy is current.
        VersionManager.updateVersion("a.js", "2");
        assertEquals("", VersionManager.getVersion("a.js"));

        // localMap.txt holds one line per recorded file, and a newer local version replaces the
        // old line. The lines are sorted before comparing so their order does not matter.
        VersionManager.updateVersion("b.js", "1");
        VersionManager.updateVersion("a.js", "3");
        String[] local = new String(Files.readAllBytes(new File(ResManager.resPath, "localMap.txt").toPath())).split("\n");
        Arrays.sort(local);
        assertArrayEquals(new String[] {"a.js 3", "b.js 1"}, local);

        // init(null) is expected to keep the earlier map. a.js still reports 2 because it differs
        // from local 3, and b.js matches local 1.
        VersionManager.init(null);
        assertEquals("2", VersionManager.getVersion("a.js"));
        assertEquals("", VersionManager.getVersion("b.js"));
    }

    @Test
    public void webViewClientServesCacheOrNetwork() throws Exception {
        startGame();
        // favicon.ico from the assets is the answer expected both for its own URL and for a
        // missing file.
        byte[] favicon = read(RuntimeEnvironment.getApplication().getAssets().open("favicon.ico"));
        Files.createDirectories(new File(ResManager.resPath, "js").toPath());
        // A cached file whose recorded version matches the map is served from disk: the bytes read
        // are cached, and the CDN gets no request.
        Files.write(new File(ResManager.resPath, "js/game.js").toPath(), "cached".getBytes());
        VersionManager.updateVersion("js/game.js", "1");
        assertEquals("cached", new String(read(intercept("GET", Global.resourceIP + "js/game.js").getData())));
        assertArrayEquals(favicon, read(intercept("GET", Global.resourceIP + "favicon.ico").getData()));
        assertEquals(0, hits("js/game.js") + hits("favicon.ico"));

        // cindexD.html goes to the network on every request, so two reads make two hits.
        read(intercept("GET", Global.resourceIP + "cindexD.html").getData());
        read(intercept("GET", Global.resourceIP + "cindexD.html").getData());
        assertEquals(2, hits("cindexD.html"));

        // Non-GET methods and URLs outside resourceIP are not intercepted and get null.
        assertArrayEquals(favicon, read(intercept("GET", Global.resourceIP + "js/missing.js").getData()));
        assertNull(intercept("POST", Global.resourceIP + "js/game.js"));
        assertNull(intercept("GET", "file:///android_asset/favicon.ico"));
    }

    @Test
    public void apkUpdateOnlyForNewerVersion() {
        // Version 1, and a version line without an address, give no dialog; only version 2 with an
        // address does. Each start logs onLoaded once, so the loop waits for the count to reach i
        // + 1.
        String[] versions = {"1\nhttps://cdn.game.example/yx_android/game.apk", "2", "2\nhttps://cdn.game.example/yx_android/game.apk"};
        MainActivity main = null;
        for (int i = 0; i < versions.length; i++) {
            cdn.put("apkVersion.txt", versions[i].getBytes());
            main = startGame();
            final long loaded = i + 1;
            idleUntil(() -> logCount("loadApkVersion onLoaded") == loaded);
            assertEquals(i == 2, ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        // In this dialog, positive closes it without starting any activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void versionCheckWithoutNetworkOrFiles() {
        // Without nowVersionS.txt the check only logs the failure and loads no page.
        cdn.remove("nowVersionS.txt");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> logged("nowVersionS.txt 加载失败"));
        assertNull(web().getLastLoadedUrl());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, loadMain shows the settings prompt instead of loading, and
        // positive opens wireless settings.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.loadMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(web().getLastLoadedUrl());

        // While offline a further check fails again; once the network and the file are back, the
        // page loads.
        main.loadVersion();
        idleUntil(() -> logCount("nowVersionS.txt 加载失败") == 2);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        cdn.put("nowVersionS.txt", "1".getBytes());
        main.loadVersion();
        idleUntil(() -> Global.loadIndex);
    }

    @Test
    public void rangedLoadsFetchInParts() {
        startGame();
        // Each byte is its index mod 251, so a chunk placed at the wrong offset would change the
        // bytes.
        byte[] big = new byte[250000];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i % 251);
        }
        cdn.put("big.bin", big);
        List<Runnable> queued = new ArrayList<>();
        // Background tasks are queued instead of run, so each request runs one at a time with the
        // main looper idled in between.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ByteArrayOutputStream parts = new ByteArrayOutputStream();
        LoaderInfo info = MassLoader.load(MassLoader.BYTEARRAY, Global.resourceIP + "big.bin", new MassLoaderCallback<LoaderInfo, LoaderInfo>() {
            @Override
            public void onLoaded(LoaderInfo loaded) {
                parts.write(loaded.buf, 0, loaded.buf.length);
            }

            @Override
            public void onProgressUpdate(LoaderInfo progress) {
            }
        });
        // The returned info is given the total size. The chunks are then expected to join into the
        // whole file over three requests.
        info.size = big.length;
        while (!queued.isEmpty()) {
            queued.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertArrayEquals(big, parts.toByteArray());
        assertEquals(3, hits("big.bin"));

        Object[] list = {"untouched"};
        // A start equal to the size asks for nothing: the output slot stays untouched and no
        // request is made.
        ResManager.loadFile(Global.resourceIP + "big.bin", big.length, 10, big.length, list);
        assertEquals("untouched", list[0]);
        assertEquals(3, hits("big.bin"));

        List<byte[]> reports = new ArrayList<>();
        // The first chunk's callback removes the file, so the next range gets a 404 and onLoaded
        // receives null; these two requests bring the count to five.
        MassLoader.load(MassLoader.BYTEARRAY, Global.resourceIP + "big.bin", new MassLoaderCallback<LoaderInfo, LoaderInfo>() {
            @Override
            public void onLoaded(LoaderInfo loaded) {
                reports.add(loaded.buf);
                cdn.remove("big.bin");
            }

            @Override
            public void onProgressUpdate(LoaderInfo progress) {
            }
        }).size = big.length;
        while (!queued.isEmpty()) {
            queued.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, reports.size());
        assertNull(reports.get(1));
        assertEquals(5, hits("big.bin"));
    }

    @Test
    public void signInAsksAgainUntilAccountGiven() {
        startGame();
        ((MyJavaScriptInterface) web().getJavascriptInterface("native")).js2ChannelLogin();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // A blank account opens a new prompt instead of being accepted. Cancelling that prompt
        // opens yet another one and leaves the account empty.
        signIn("  ");
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(second, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", Global.account);
    }

    @Test
    public void crosswalkWithoutRuntimeUsesWebView() {
        // Crosswalk is requested but no runtime package is installed, so startup is expected to
        // fall back to the system WebView.
        ViewManager.useWalkView = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> Global.loadIndex);
        assertFalse(ViewManager.useWalkView);
        assertNull(ViewManager.getInstance().walkview);
        assertEquals(Global.resourceIP + "cindexD.html", web().getLastLoadedUrl());
    }
}
