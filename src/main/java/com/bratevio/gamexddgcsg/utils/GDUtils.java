package com.bratevio.gamexddgcsg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.managers.ViewManager;

public class GDUtils {

    /**
     * Crosswalk below Android 6 (M), the system WebView from there on.
     */
    public static void checkUseView(Activity activity) {
        // M is API 23, so API 22 and below get Crosswalk. The activity argument is not read.
        ViewManager.useWalkView = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Reads through Global.main, which is null once MainActivity has been destroyed.
     */
    public static String GetPackAgeName() {
        return Global.main.getPackageName();
    }

    /**
     * versionCode of the installed Crosswalk runtime, 0 when it is not installed.
     */
    public static int getXwalkLocalVersion(Context context) {
        try {
            // Checks only whether the runtime package is installed, not whether it can be used.
            return context.getPackageManager().getPackageInfo("org.xwalk.core", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
