/*
 * Hosts the game screen. On creation it hooks up the channel SDK and the view manager, then goes
 * fullscreen with hidden system bars. InitEnd drops the splash image after two seconds, reads the
 * saved content version and login, and checks a remote APK version. loadVersion compares the
 * remote content version with the saved one and fetches versionMap.txt when they differ. loadMain
 * then either loads the game page or, if a load was already started, calls the page's onStart().
 * Lifecycle, result, intent, configuration and permission callbacks are passed on to ChannelSdk.
 */
package com.bratevio.gamexddgcsg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bratevio.gamexddgcsg.channelSdk.ChannelSdk;
import com.bratevio.gamexddgcsg.loader.LoaderInfo;
import com.bratevio.gamexddgcsg.loader.MassLoader;
import com.bratevio.gamexddgcsg.loader.MassLoaderCallback;
import com.bratevio.gamexddgcsg.managers.ResManager;
import com.bratevio.gamexddgcsg.managers.VersionManager;
import com.bratevio.gamexddgcsg.managers.ViewManager;
import com.bratevio.gamexddgcsg.utils.AndroidBug5497Workaround;
import com.bratevio.gamexddgcsg.utils.NetworkUtils;

public class MainActivity extends Activity {

    public static final String TAG = "MainActivity";
    /**
     * Built on the thread that constructs the activity (the main thread), so its delayed runnables
     * run there.
     */
    Handler handler = new Handler();

    private ScreenListener screenListener;
    /**
     * newVersionCode and newVersionUrl are lines one and two of apkVersion.txt; newVersion is the
     * text of nowVersionS.txt, persisted by saveVersion.
     */
    private String newVersionCode;
    private String newVersionUrl;
    private String newVersion;
    private boolean pauseTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "MainActivity >>>> 跳转进 MainActivity......");
        super.onCreate(savedInstanceState);
        Global.main = this;
        ChannelSdk.init();
        ChannelSdk.getInstance().onCreate(Global.channel, this);
        ViewManager.getInstance().onCreate(savedInstanceState, this);

        // Clearing loadIndex here makes a recreated activity load the page again instead of
        // calling onStart() on a page it never loaded.
        Global.init();

        // A window feature must be requested before any content view is set, so this stays ahead
        // of InitView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕常亮

        setHideVirtualKey();

        // The system bars can come back; each visibility change reapplies the hiding flags.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHideVirtualKey();
            }
        });

        ViewManager.getInstance().InitView(this);

    }

    public void InitEnd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the splash image is detached, onBackPressed starts exiting through the
                // channel SDK instead of ignoring the key.
                ImageView image = MainActivity.this.findViewById(R.id.image);
                ViewGroup vg = (ViewGroup) image.getParent();
                vg.removeView(image);
            }
        }, 2000);// 设定指定的时间time

        ResManager.resPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        AndroidBug5497Workaround.assistActivity(this);
        // The saved version must be in Global.nowVersion before loadVersion compares against it.
        readVersion();
        readUseInfo();
        Log.e("ResourceResponse2", "" + Thread.currentThread().getId());

        //注册锁屏广播监听器
        screenListener = new ScreenListener(MainActivity.this);
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
            }

            @Override
            public void onUserPresent() {

            }
        });

        //检测更新
        loadApkVersion();
    }

    public void loadVersion() {
        Log.e(TAG, "loadVersion start");
        // If the download fails (buf null), the failure is only logged and nothing further is
        // called, so neither the map nor the page is loaded.
        MassLoader.load(MassLoader.BYTEARRAY, Global.resourceIP + "nowVersionS.txt", new MassLoaderCallback<LoaderInfo, LoaderInfo>() {
            @Override
            public void onLoaded(LoaderInfo value) {
                if (value.buf == null) {
                    Log.e(TAG, Global.resourceIP + "nowVersionS.txt 加载失败");
                } else {
                    // The downloaded text is compared verbatim, so any difference from the saved
                    // string, whitespace included, counts as a new version.
                    newVersion = new String(value.buf);
                    Log.e(TAG, "loadVersion onLoaded" + Global.nowVersion + "===" + newVersion);
                    // Example: saved "0" and remote "12" differ, so the map is fetched. Equal
                    // strings with a map already in memory go straight to loadMain. A fresh
                    // process has a null map and refetches it even when the version is unchanged.
                    if (newVersion.equals(Global.nowVersion) && VersionManager.versionMap != null) {
                        //版本没有改变不再加载
                        //加载资源
                        if (VersionManager.versionMap == null) {
                            VersionManager.init(null);
                        }
                        loadMain();
                    } else {
                        loadVersionMap();
                    }
                }

            }

            @Override
            public void onProgressUpdate(LoaderInfo value) {
            }
        });
    }

    /**
     * Downloads and parses the resource version map, then persists the new version. The version is
     * saved only after a successful fetch, so a failed download leaves the old version stored and
     * the next run tries again.
     */
    private void loadVersionMap() {
        MassLoader.load(MassLoader.BYTEARRAY, Global.resourceIP + "versionMap.txt", new MassLoaderCallback<LoaderInfo, LoaderInfo>() {
            @Override
            public void onLoaded(LoaderInfo value) {
                if (value.buf == null) {
                    Log.e(TAG, Global.resourceIP + "versionMap.txt 加载失败");
                } else {
                    Log.e(TAG, "loadVersionMap ok");
                    VersionManager.init(value.buf);
                    saveVersion();
                    //加载资源
                    Global.loadIndex = false;
                    loadMain();
                }
            }

            @Override
            public void onProgressUpdate(LoaderInfo value) {
            }
        });
    }

    public void loadMain() {
        Log.e(TAG, "loadMain");
        // Moves the view calls onto the UI thread, whatever thread the loader calls back on.
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Global.loadIndex) {
                    Log.d(TAG, "javascript: onStart()");
                    ViewManager.getInstance().evaluateJavascript("javascript: onStart()");
                } else {
                    if (NetworkUtils.hasNetwork()) {
                        Log.e(TAG, "loadGameIndex.html");
                        // Set before LoadUrl, so any later loadMain call takes the onStart()
                        // branch instead of loading the page twice.
                        Global.loadIndex = true;
                        ViewManager.getInstance().LoadUrl();
                    } else {
                        // loadIndex stays false here, so a later loadMain call tries to load the
                        // page again.
                        NetworkUtils.setNetwork();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the splash image is still attached, back does nothing. super is never called, so
        // back alone never finishes the activity.
        ImageView image = Global.main.findViewById(R.id.image);
        if (image == null || image.getParent() == null) {
            ChannelSdk.getInstance().exit();
        }
    }

    public void readVersion() {
        // getPreferences uses a file private to this activity class; versionNum and the login keys
        // all live there.
        SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
        Global.nowVersion = preferences.getString("versionNum", "0");
        Log.d(TAG, "readVersion:" + Global.nowVersion);
    }

    public void saveVersion() {
        SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("versionNum", newVersion);
        Global.nowVersion = newVersion;
        Log.d(TAG, "saveVersion:" + newVersion);
        // commit writes synchronously. Global.nowVersion is updated above, so a later loadVersion
        // with the same remote text takes the short path.
        editor.commit();
    }

    public void saveUseInfo() {
        Log.e(TAG, "saveUseInfo: " + Global.useName);
        SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("useNameStr", Global.useName);
        editor.putString("passWordStr", Global.passWord);
        editor.commit();
    }

    public void readUseInfo() {
        SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
        // The current Global values are the defaults, so with nothing saved, useName and passWord
        // keep their initial "".
        Global.useName = preferences.getString("useNameStr", Global.useName);
        Global.passWord = preferences.getString("passWordStr", Global.passWord);
        Log.e(TAG, "readUseInfo: " + Global.useName);
    }

    public void setHideVirtualKey() {
        Window window = getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  /*隐藏虚拟按键*/
                | View.SYSTEM_UI_FLAG_FULLSCREEN /*隐藏状态栏*/;

        /*SDK版本号:android 4个版本  需要去兼容*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, sticky immersive mode lets the bars show briefly and hide
            // again. Older versions can only dim them with low profile.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private void loadApkVersion() {
        // Skipped once the game page load has started.
        if (!Global.loadIndex) {
            Log.e(TAG, "loadApkVersion start");
            MassLoader.load(MassLoader.BYTEARRAY, Global.resourceIP + "apkVersion.txt", new MassLoaderCallback<LoaderInfo, LoaderInfo>() {
                @Override
                public void onLoaded(LoaderInfo value) {
                    if (value.buf == null) {
                        Log.e(TAG, Global.resourceIP + "apkVersion.txt 加载失败");
                    } else {
                        String str = new String(value.buf);
                        // Removing "\r" lets CRLF files parse. Example: "105\r\n<url>\r\n" becomes
                        // "105\n<url>\n", and split drops the trailing empty piece, giving ["105",
                        // "<url>"].
                        str = str.replace("\r", "");
                        String[] array = str.split("\n");
                        if (array[0] != null && !array[0].equals("")) {
                            newVersionCode = array[0];
                            System.out.println("apk版本：" + array[0]);
                        }

                        if (array.length > 1 && array[1] != null && !array[1].equals("")) {
                            newVersionUrl = array[1];
                            System.out.println("apk更新网址：" + array[1]);
                        }

                        // Both a version code and a URL are needed. An empty line keeps whatever
                        // value the field held before.
                        if (newVersionCode != null && newVersionUrl != null) {
                            checkApkUpdate();
                        }
                        Log.e(TAG, "loadApkVersion onLoaded");
                    }
                }

                @Override
                public void onProgressUpdate(LoaderInfo value) {
                }
            });
        }
    }


    private void checkApkUpdate() {
        // A non-numeric first line makes parseInt throw NumberFormatException here.
        int newVersionCodeInt = Integer.parseInt(newVersionCode);
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            //获取当前版本号
            int nowVersionCode = info.versionCode;

            // Example: installed 104 and remote 105 shows the dialog; an equal or lower remote
            // code shows nothing.
            if (nowVersionCode < newVersionCodeInt) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("提示");
                builder.setMessage("发现新版本，是否更新？");
                // The positive button is "not now" and only closes the dialog. The negative button
                // ("update now") opens the URL through ACTION_VIEW.
                builder.setPositiveButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.setNegativeButton("现在更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Uri uri = Uri.parse(newVersionUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                });
                builder.show();
            }
        }
    }

    protected void onDestroy() {
        // The channel SDK is told first. Then Global.main is cleared so the destroyed activity is
        // no longer reachable through Global.
        ChannelSdk.getInstance().onDestroy(this);
        super.onDestroy();
        Global.onDestroy();
        ViewManager.getInstance().onDestroy();
        Log.e(TAG, "onDestroy");
    }

    protected void onResume() {
        ChannelSdk.getInstance().onResume(this);
        // Landscape is forced on every resume, but only requested when the current request
        // differs.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
        pauseTime = false;
        ViewManager.getInstance().onResume();
        Log.e(TAG, "onResume");
    }

    protected void onPause() {
        ChannelSdk.getInstance().onPause(this);
        super.onPause();
        pauseTime = true;
        ViewManager.getInstance().onPause();
        Log.e(TAG, "onPause");
    }

    protected void onStart() {
        ChannelSdk.getInstance().onStart(this);
        super.onStart();
        Log.e(TAG, "onStart");
    }

    public void onRestart() {
        ChannelSdk.getInstance().onRestart(this);
        super.onRestart();
    }

    protected void onStop() {
        ChannelSdk.getInstance().onStop(this);
        super.onStop();

        // The page is told it stopped only if its load was started.
        if (Global.loadIndex) {
            ViewManager.getInstance().evaluateJavascript("javascript: onStop()");
        }

        Log.e(TAG, "onStop");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result only when the channel SDK returns true.
        if (ChannelSdk.getInstance().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        ChannelSdk.getInstance().onNewIntent(newIntent);
        super.onNewIntent(newIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ChannelSdk.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ChannelSdk.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ChannelSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
