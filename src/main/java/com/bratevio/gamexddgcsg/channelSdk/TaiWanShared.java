package com.bratevio.gamexddgcsg.channelSdk;

import android.util.Log;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.MainActivity;

public class TaiWanShared {
    private static TaiWanShared instance=null;
    public static TaiWanShared getInstance(){
        if (instance == null) {
            instance = new TaiWanShared();
        }
        return instance;
    }
    public void lineShared(String content){
        MainActivity ctx = Global.main;
        Log.e("MainActivity", "lineShared >>>>"+content);
    }
    public void faceBookShared(String content){
        MainActivity ctx = Global.main;
        Log.e("MainActivity", "faceBookShared >>>>"+content);
    }
    public void faceBookInviteFriends(String content){
        MainActivity ctx = Global.main;
        Log.e("MainActivity", "faceBookInviteFriends >>>>"+content);
    }
}
