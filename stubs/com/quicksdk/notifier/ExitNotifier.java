package com.quicksdk.notifier;

/**
 * Stand-in for QuickSDK's exit callback (channel SDK).
 */
public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
