/*
 * Splash screen with a white background. On creation it runs GDUtils.checkUseView, logs the device
 * brand and API level, and sets Global.wavPayFlag from the API level. When the QuickSdk splash
 * ends, it starts MainActivity and finishes itself so back cannot return to it.
 */
package com.bratevio.gamexddgcsg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.bratevio.gamexddgcsg.utils.GDUtils;
import com.quicksdk.QuickSdkSplashActivity;

/**
 * 开屏页
 */
public class SplashActivity extends QuickSdkSplashActivity {


    @Override
    public int getBackgroundColor() {
        //设置开屏的背景颜色
        return Color.WHITE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GDUtils.checkUseView(this);
        Log.e("MainActivity", "StartActivity >>>> 游戏启动");
        Log.e("MainActivity", "StartActivity >>>> 手机厂商 " + Global.getDeviceBrand());
        Log.e("MainActivity", "StartActivity >>>> 当前API等级" + Build.VERSION.SDK_INT + "  目标API等级" + Build.VERSION_CODES.M);
        // 0 below API 21 (Lollipop), 1 from 21 upward.
        Global.wavPayFlag = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? 0 : 1;
    }

    @Override
    public void onSplashStop() {
        //开屏结束后进入到游戏界面
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        //跳转到MainActivity后结束该页面
        finish();
    }

}
