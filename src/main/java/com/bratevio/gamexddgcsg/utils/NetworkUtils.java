/*
 * Network helpers built on the context held in Global.main, so it must be set before any of them
 * is called. The two checks read the active network from ConnectivityManager. setNetwork shows a
 * dialog whose positive button opens the system wireless settings.
 */
package com.bratevio.gamexddgcsg.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.bratevio.gamexddgcsg.Global;

public class NetworkUtils {

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) Global.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean hasNetwork() {
        NetworkInfo info = getActiveNetwork();
        // No active network counts as offline, and an active one must also report isConnected.
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetwork();
        // Only the type of the active network is read here; a null network gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络不可用时提示玩家打开网络设置
     */
    public static void setNetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Global.main);
        builder.setTitle("提示");
        builder.setMessage("网络不可用，是否设置网络？");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Global.main.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        builder.show();
    }
}
