/*
 * End-to-end feature tests. Each one starts the splash or main activity under Robolectric against
 * the stub CDN from AppTestBase. It then checks what the app shows, stores, loads or runs in its
 * WebView. Tests reach the page bridge through the object registered as the native JavaScript
 * interface, call it directly, and idle the main looper so posted work runs before the asserts.
 * RulesTest reuses the static helpers at the end: a loader callback that records results in a map,
 * the sign-in dialog filler, and a request interceptor.
 */
package com.bratevio.gamexddgcsg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;

import com.bratevio.gamexddgcsg.javascript.MyJavaScriptInterface;
import com.bratevio.gamexddgcsg.javascript.MyWebViewClient;
import com.bratevio.gamexddgcsg.loader.LoaderInfo;
import com.bratevio.gamexddgcsg.loader.LocalMassLoader;
import com.bratevio.gamexddgcsg.loader.MassLoader;
import com.bratevio.gamexddgcsg.loader.MassLoaderCallback;
import com.bratevio.gamexddgcsg.managers.ResManager;
import com.bratevio.gamexddgcsg.managers.ViewManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The app's features, each through the app as it joins its own parts. */
public class FeaturesTest extends AppTestBase {

    @Test
    public void launch() {
        // Preset to true, so the false checked below shows the splash chose the view kind itself
        // instead of keeping this value.
        ViewManager.useWalkView = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        View shown = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) shown.getBackground()).getColor());
        assertFalse(ViewManager.useWalkView);
        assertEquals(1, Global.wavPayFlag);

        // Moving the looper clock on by two seconds fires the splash's delayed start of
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreen() {
        MainActivity main = startGame();
        int flags = main.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertTrue(logged("初始化成功"));
        assertTrue(web().getJavascriptInterface("native") instanceof MyJavaScriptInterface);
        assertTrue(web().getWebViewClient() instanceof MyWebViewClient);
        assertEquals(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString(), ResManager.resPath);
        // A receiver for SCREEN_OFF shows a screen-state receiver was registered during startup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));

        // The loading cover is present right after start and is removed once two seconds pass.
        assertNotNull(main.findViewById(R.id.image));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(main.findViewById(R.id.image));
    }

    @Test
    public void versionCheckAndPageLoad() throws Exception {
        // A deployed version of 2 is expected to be saved under versionNum and to cause
        // versionMap.txt to be downloaded into resPath.
        cdn.put("nowVersionS.txt", "2".getBytes());
        MainActivity main = startGame();
        assertEquals(Global.resourceIP + "cindexD.html", web().getLastLoadedUrl());
        assertEquals("2", main.getPreferences(Activity.MODE_PRIVATE).getString("versionNum", null));
        assertArrayEquals(cdn.get("versionMap.txt"), Files.readAllBytes(new File(ResManager.resPath, "versionMap.txt").toPath()));

        // Running the version check again must reach onStart without fetching versionMap.txt a
        // second time, so its hit count stays 1.
        main.loadVersion();
        idleUntil(() -> "javascript: onStart()".equals(web().getLastEvaluatedJavascript()));
        assertEquals(1, hits("versionMap.txt"));
    }

    @Test
    public void apkUpdate() {
        // The first line is the offered APK version and the second line is its download address.
        cdn.put("apkVersion.txt", "2\nhttps://cdn.game.example/yx_android/game.apk".getBytes());
        MainActivity main = startGame();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否更新？", shadowOf(dialog).getMessage());

        // In this dialog the negative button is the one that opens the download, as an ACTION_VIEW
        // intent for the second line's address.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(Uri.parse("https://cdn.game.example/yx_android/game.apk"), update.getData());
    }

    @Test
    public void resourceCache() throws Exception {
        startGame();
        // A first request for a versioned file is served from the CDN, written under resPath, and
        // recorded in localMap.txt with its version.
        WebResourceResponse response = intercept("GET", Global.resourceIP + "js/game.js");
        assertArrayEquals(cdn.get("js/game.js"), read(response.getData()));
        assertArrayEquals(cdn.get("js/game.js"), Files.readAllBytes(new File(ResManager.resPath, "js/game.js").toPath()));
        assertEquals("js/game.js 1\n", new String(Files.readAllBytes(new File(ResManager.resPath, "localMap.txt").toPath())));
    }

    @Test
    public void pageFinished() {
        startGame();
        // The test calls onPageFinished itself and expects the loaded flag to be set and the
        // main-loading script to be run.
        web().getWebViewClient().onPageFinished(ViewManager.getInstance().webview, Global.resourceIP + "cindexD.html");
        assertTrue(Global.pageLoaded);
        assertEquals("javascript:gameloading.loadMain()", web().getLastEvaluatedJavascript());
    }

    @Test
    public void bridge() {
        MainActivity main = startGame();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one, which is the state the start script
        // below is built in.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MyJavaScriptInterface bridge = nativeBridge();

        // The account name contains an apostrophe. This checks that it is saved, read back by
        // readUseInfo, and escaped as \' inside the generated start(...) call.
        bridge.js2androidSaveAccount("O'Neil", "pw");
        Global.useName = "";
        main.readUseInfo();
        assertEquals("O'Neil", Global.useName);

        bridge.js2javaOnGameLoaded();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript: start('O\\'Neil','pw','" + Global.serverIP + "','" + Global.resourceIP + "','" + Global.loginIP
                + "','1','dajunshi_an','','0','0','1','0','YXLAndroid','" + Global.wavPayFlag + "')", web().getLastEvaluatedJavascript());

        assertEquals("com.bratevio.gamexddgcsg", MyJavaScriptInterface.js2javaGetPackAgeName());
        bridge.js2javaLog("hello from the page");
        MyJavaScriptInterface.lineShared("shared text");
        assertTrue(logged("hello from the page"));
        assertTrue(logged("lineShared >>>>shared text"));

        // Reload clears loadIndex at once and repeats the version check, which makes the second
        // request for nowVersionS.txt.
        bridge.js2javaOnReLoad();
        assertFalse(Global.loadIndex);
        idleUntil(() -> Global.loadIndex);
        assertEquals(2, hits("nowVersionS.txt"));
    }

    @Test
    public void channelSignIn() {
        startGame();
        MyJavaScriptInterface bridge = nativeBridge();
        // Channel login opens a dialog. After signIn fills in the account, the test expects
        // useName, a non-empty account id, an updateChannelInfo call and a toast.
        bridge.js2ChannelLogin();
        signIn("alice");
        assertEquals("alice", Global.useName);
        assertFalse(Global.account.isEmpty());
        assertEquals("javascript: updateChannelInfo(\"" + Global.account + "\")", web().getLastEvaluatedJavascript());
        assertEquals("登錄成功", ShadowToast.getTextOfLatestToast());

        // With the page moved away, a second login is expected to load cindexD.html again.
        ViewManager.getInstance().webview.loadUrl("about:blank");
        bridge.js2ChannelLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Global.resourceIP + "cindexD.html", web().getLastLoadedUrl());
    }

    @Test
    public void roleReport() {
        startGame();
        // Arguments are sent as strings, as the page sends them. The literal undefined is expected
        // to become 0, for the power in this call and for the create time in the levelup call
        // below.
        nativeBridge().js2ChannelEnterGameLianYun("createrole", "1", "S1", "r1", "Hero", "0", "", "u1", "1700000000", "undefined");
        assertTrue(logged("gameUserLevel=1, vipLevel=1"));
        assertTrue(logged("gameRolePower=0"));
        assertTrue(logged("roleCreateTime=1700000000"));
        assertTrue(logged("isCreate=true"));
        nativeBridge().js2ChannelEnterGameLianYun("levelup", "1", "S1", "r1", "Hero", "2", "", "u1", "undefined", "5");
        assertTrue(logged("roleCreateTime=0"));
    }

    @Test
    public void payment() {
        startGame();
        // The order fields are expected in the logged map under their own keys, with the last
        // argument carried as extrasParams, followed by an unpaid result.
        nativeBridge().js2javaStartPayTaiWan("p1", "o1", "6.0", "S1", "1", "Hero", "r1", "10", "gem", "https://notify.game.example/");
        assertTrue(logged("{cpOrderID=o1, goodsName=gem, count=1, amount=6.0, goodsID=p1, extrasParams=https://notify.game.example/}"));
        assertTrue(logged(": unpaid"));
    }

    @Test
    public void backAndExit() {
        MainActivity main = startGame();
        // The first back press shortly after start shows nothing; once two seconds pass, back
        // opens the exit question.
        main.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        // Negative only dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Both the dialog's positive button and the bridge's onBackPressed are expected to call
        // System.exit(0).
        assertExits(() -> {
            exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertExits(() -> nativeBridge().onBackPressed());
    }

    @Test
    public void lifecycle() {
        // Drives the activity through each lifecycle step to check what the WebView gets: onPause,
        // the onStop script, onResume and destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> Global.loadIndex);
        controller.pause();
        assertTrue(web().wasOnPauseCalled());
        controller.stop();
        assertEquals("javascript: onStop()", web().getLastEvaluatedJavascript());

        // Set to portrait before the restart, so landscape afterwards shows the restart sequence
        // set the orientation again.
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        controller.restart().start().resume().newIntent(new Intent());
        assertTrue(web().wasOnResumeCalled());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());

        controller.pause().stop().destroy();
        // Destroy is expected to clear Global.main.
        assertNull(Global.main);
        assertTrue(web().wasDestroyCalled());
    }

    @Test
    public void crosswalk() {
        // Installing an org.xwalk.core package with versionCode 1 makes the runtime lookup return
        // a non-zero value, so the Crosswalk view is kept.
        PackageInfo runtime = new PackageInfo();
        runtime.packageName = "org.xwalk.core";
        runtime.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(runtime);
        ViewManager.useWalkView = true;

        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> Global.pageLoaded);
        assertNotNull(ViewManager.getInstance().walkview);
        assertNull(ViewManager.getInstance().webview);
        // There is no shadow WebView to inspect, so the evaluated script is looked for in the log.
        assertTrue(logged("javascript:gameloading.loadMain()"));

        // LoadUrl through the manager must request cindexD.html a second time.
        ViewManager.getInstance().LoadUrl();
        idleUntil(() -> hits("cindexD.html") == 2);
    }

    @Test
    public void loaderCalls() throws Exception {
        startGame();
        Map<String, Object> got = new HashMap<>();
        // A second JSON load of the same URL returns null instead of a LoaderInfo.
        assertNotNull(MassLoader.load(MassLoader.JSON, Global.resourceIP + "versionMap.txt", into(got, "json")));
        assertNull(MassLoader.load(MassLoader.JSON, Global.resourceIP + "versionMap.txt", into(got, "again")));
        MassLoader.load(MassLoader.BYTEARRAY, Global.resourceIP + "js/game.js", into(got, "bytes"));
        LocalMassLoader.load(LocalMassLoader.ASSETS, "favicon.ico", into(got, "asset"));
        File saved = new File(ResManager.resPath, "versionMap.txt");
        LocalMassLoader.load(LocalMassLoader.SD, saved.getPath(), into(got, "sd"));
        // Failures still call back: a missing JSON delivers null and a missing asset delivers a
        // LoaderInfo with a null buf, so all six keys arrive.
        MassLoader.load(MassLoader.JSON, Global.resourceIP + "missing.json", into(got, "no json"));
        LocalMassLoader.load(LocalMassLoader.ASSETS, "missing.txt", into(got, "no asset"));
        idleUntil(() -> got.size() == 6);
        assertNull(got.get("no json"));
        assertNull(((LoaderInfo) got.get("no asset")).buf);
        // The JSON load is expected to deliver the stub versionMap.txt content, the single line
        // js/game.js 1.
        assertEquals("js/game.js 1", got.get("json"));
        assertArrayEquals(cdn.get("js/game.js"), ((LoaderInfo) got.get("bytes")).buf);
        assertArrayEquals(read(RuntimeEnvironment.getApplication().getAssets().open("favicon.ico")), ((LoaderInfo) got.get("asset")).buf);
        assertArrayEquals(Files.readAllBytes(saved.toPath()), ((LoaderInfo) got.get("sd")).buf);

        Object[] size = new Object[1];
        // Results come back in one-element arrays, which act as out-parameters for the size and
        // the part.
        ResManager.getLoadFileSize(Global.resourceIP + "js/game.js", size);
        assertEquals(cdn.get("js/game.js").length, size[0]);
        Object[] part = new Object[1];
        // Start 3 with length 4 gives substring(3, 7), bytes 3 to 6 inclusive.
        ResManager.loadFile(Global.resourceIP + "js/game.js", 3, 4, (Integer) size[0], part);
        assertArrayEquals(new String(cdn.get("js/game.js")).substring(3, 7).getBytes(), (byte[]) part[0]);
    }

    /**
     * Records whatever each load delivers under the given key and ignores progress updates.
     */
    static MassLoaderCallback<Object, LoaderInfo> into(Map<String, Object> got, String key) {
        return new MassLoaderCallback<Object, LoaderInfo>() {
            @Override
            public void onLoaded(Object value) {
                got.put(key, value);
            }

            @Override
            public void onProgressUpdate(LoaderInfo info) {
            }
        };
    }

    MyJavaScriptInterface nativeBridge() {
        return (MyJavaScriptInterface) web().getJavascriptInterface("native");
    }

    /**
     * Idles first so the dialog posted by the bridge exists, then fills its EditText and presses
     * the positive button.
     */
    static void signIn(String account) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(account);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a bare request with no headers and passes it straight to the registered
     * WebViewClient, so interception can be checked without loading a page.
     */
    static WebResourceResponse intercept(String method, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        WebView webview = ViewManager.getInstance().webview;
        return shadowOf(webview).getWebViewClient().shouldInterceptRequest(webview, request);
    }

    /** System.exit is refused while the action runs, so that the process ending can be seen. */
    static void assertExits(Runnable action) {
        // checkPermission allows everything, so only exit is refused. The previous manager is put
        // back in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Reached only if the action returned without trying to exit.
            fail("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
