package com.quicksdk;

import android.app.Application;

/**
 * Stand-in for QuickSDK's application class (channel SDK, not served by any registry).
 */
public class QuickSdkApplication extends Application {
}
