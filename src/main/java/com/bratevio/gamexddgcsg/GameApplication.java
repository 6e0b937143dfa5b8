/*
 * Application subclass that adds nothing to the QuickSdkApplication startup it inherits.
 */
package com.bratevio.gamexddgcsg;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
