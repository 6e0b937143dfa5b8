package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for QuickSDK's billing (billing service, not rebuilt): no payment is ever made, so
 * every order is answered unpaid.
 */
public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
        Log.d("QuickSDK", "pay " + order + " role " + roleInfo + ": unpaid");
        QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", "");
    }
}
