package com.quicksdk.notifier;

/**
 * Stand-in for QuickSDK's init callback (channel SDK).
 */
public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
