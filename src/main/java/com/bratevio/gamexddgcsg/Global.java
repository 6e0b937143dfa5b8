/*
 * Holds process-wide mutable state as static fields: remote addresses, the running MainActivity,
 * page-load flags, the saved login fields and the channel name. The activities read and write
 * these fields directly. MainActivity calls init on each creation to clear the load flags, and
 * onDestroy drops the activity reference once it is destroyed.
 */
package com.bratevio.gamexddgcsg;

import android.os.Build;

public class Global {
    public static String serverIP = "t1.game.example:8192";
    public static String resourceIP = "https://cdn.game.example/yx_android/";
    public static String resourceRep = "yx_android/";
    public static String loginIP = "https://login.game.example/djsapp";
    public static String homepage = "http://www.baidu.com";
    /**
     * Filled by MainActivity.readVersion from preferences, "0" when nothing was saved yet.
     */
    public static String nowVersion;
    public static MainActivity main;
    public static boolean autoLogin = false;
    public static boolean pageLoaded = false;
    /**
     * True once the game page load has been started; MainActivity.loadMain uses it to choose
     * between loading the page and calling its onStart.
     */
    public static boolean loadIndex = false;

    public static String IAPP_ID = "YOUR_IAPP_ID";
    public static String IAPP_ACID = "";
    public static String useName = "";
    public static String passWord = "";
    public static String account = "";

    public static String channel = "YXLAndroid";
    /**
     * Set by SplashActivity: 0 below API 21 (Lollipop), otherwise 1.
     */
    public static Number wavPayFlag = 0;

    public static void onDestroy() {
        main = null;
    }

    public static void init() {
        pageLoaded = false;
        loadIndex = false;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
