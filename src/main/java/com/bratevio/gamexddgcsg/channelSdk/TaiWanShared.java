/*
 * Singleton created on first use, whose sharing and invite methods only log the content they
 * receive; the JavaScript bridge's share methods call it.
 */
package com.bratevio.gamexddgcsg.channelSdk;

import android.util.Log;

public class TaiWanShared {
    private static TaiWanShared instance=null;
    public static TaiWanShared getInstance(){
        if (instance == null) {
            instance = new TaiWanShared();
        }
        return instance;
    }
    public void lineShared(String content){
        Log.e("MainActivity", "lineShared >>>>"+content);
    }
    public void faceBookShared(String content){
        Log.e("MainActivity", "faceBookShared >>>>"+content);
    }
    public void faceBookInviteFriends(String content){
        Log.e("MainActivity", "faceBookInviteFriends >>>>"+content);
    }
}
