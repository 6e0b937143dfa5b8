/*
 * Exposes Java methods to the game page as a JavaScript bridge: the page reports loading, saves
 * credentials and logs, and it forwards login, role reports, payments and sharing to ChannelSdk
 * and TaiWanShared. Bridge methods run on a WebView background thread, so work on the view goes
 * through ViewManager.post, or, for login, to the UI thread inside ChannelSdk.
 */
package com.bratevio.gamexddgcsg.javascript;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.channelSdk.ChannelSdk;
import com.bratevio.gamexddgcsg.channelSdk.TaiWanShared;
import com.bratevio.gamexddgcsg.managers.ViewManager;
import com.bratevio.gamexddgcsg.utils.GDUtils;
import com.bratevio.gamexddgcsg.utils.NetworkUtils;

public class MyJavaScriptInterface {

    /**
     * No-op callback for script evaluations whose result is not needed.
     */
    public static ValueCallback<String> defaultCallback = new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String s) {
        }
    };

    @JavascriptInterface
    public void js2javaOnGameLoaded(){
        ViewManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                int downLoadedSize = 0;
                String downLoadAllPack="";
                // Calls the page's start() with 14 single-quoted values: user name and password
                // passed through escapeJs, the server, resource and login hosts, the version, a
                // fixed tag, an empty pack list, two zero counters, 1 for Wi-Fi or else 2,
                // auto-login 1 or 0, the channel and the pay flag.
                String js="javascript: start('" + WalkJavaScriptInterface.escapeJs(Global.useName) + "','"+WalkJavaScriptInterface.escapeJs(Global.passWord)+"','"+ Global.serverIP + "','"+ Global.resourceIP + "','"+ Global.loginIP + "','"+Global.nowVersion+"','dajunshi_an','"+downLoadAllPack+"','"+0+"','"+downLoadedSize+"','"+(NetworkUtils.isWifi()?1:2)+"','"+(Global.autoLogin?1:0)+"','"+Global.channel+"','"+Global.wavPayFlag+"')";
                Log.e("MainActivity", "js2javaOnGameLoaded");
                ViewManager.getInstance().evaluateJavascript(js);
            }
        });
    }

    @JavascriptInterface
    public void onBackPressed(){
        // Ends the process at once, skipping ChannelSdk.exit and its confirmation.
        System.exit(0);
    }

    @JavascriptInterface
    public void js2javaOnReLoad(){
        Global.loadIndex=false;
        Global.main.loadVersion();  //重新加载版本配置文件
    }

    @JavascriptInterface
    public void js2androidSaveAccount(String user, String pass){
        // Replaces the in-memory credentials that js2javaOnGameLoaded sends to the page, then asks
        // the main activity to save them.
        Global.useName = user;
        Global.passWord = pass;
        Global.main.saveUseInfo();
        Log.e("MainActivity", "js2androidSaveAccount: "+ Global.useName );
    }

    @JavascriptInterface
    public void js2javaLog(String result){
        Log.e("MainActivity", result);
    }

    @JavascriptInterface
    public void js2ChannelLogin(){
        Log.e("MainActivity", "js2ChannelLogin: 登录");
        // After a successful login, this same call logs out instead.
        ChannelSdk.getInstance().login(Global.channel);
    }

    /**
     * 给渠道上传玩家信息
     */
    @JavascriptInterface
    public void js2ChannelEnterGameLianYun(String status,String serverAreaId,
                                           String serverAreaName, String playerId,
                                           String playerName,String playerLevel,
                                           String playerVip,String unitId,String createTime,String playerPower){
        Log.e("MainActivity", "js2ChannelEnterGame: 上传玩家信息");
        // Arguments pass through in the same order; status and createTime must be non-null, or
        // enterGame throws.
        ChannelSdk.getInstance().enterGame(status,serverAreaId,serverAreaName,playerId,playerName,playerLevel,playerVip,unitId,createTime,playerPower);
    }

    @JavascriptInterface
    public void js2javaStartPayTaiWan(String productId, //商品ID
                                      String orderid,  //我们平台生成的订单号
                                      String cost,     //支付金额
                                      String serverName,   //区服名字
                                      String serverId,   //区服ID
                                      String roleName, //角色名字
                                      String roleID,   //角色ID
                                      String roleLevel,    //角色等级
                                      String goodsName,    //道具名字
                                      String notifyURL){   //回调地址
        // cost must be a decimal number string, or TaiWanPay throws before the payment opens.
        ChannelSdk.getInstance().TaiWanPay(productId,orderid,cost,serverName,serverId,roleName,roleID,roleLevel,goodsName,notifyURL);
    }

    @JavascriptInterface
    public static String js2javaGetPackAgeName(){
        return GDUtils.GetPackAgeName();
    }

    @JavascriptInterface
    public static void lineShared(String content){
        TaiWanShared.getInstance().lineShared(content);
    }
    @JavascriptInterface
    public static void faceBookShared(String content){
        TaiWanShared.getInstance().faceBookShared(content);
    }
    @JavascriptInterface
    public static void faceBookInviteFriends(String content){
        TaiWanShared.getInstance().faceBookInviteFriends(content);
    }


}
