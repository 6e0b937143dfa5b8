/*
 * Bridges the game page running in an XWalk web view to native code through methods the page calls
 * from JavaScript. When the page reports it has loaded, it builds a start(...) call from the
 * stored credentials, server addresses, version, channel and flags, escapes each stored string and
 * evaluates the call back in the page. Account saving writes into Global before asking the main
 * activity to persist it. Channel login, entering the game, payment and sharing are passed
 * unchanged to the ChannelSdk and TaiWanShared singletons, while reload and back handling act on
 * Global.main or the process.
 */
package com.bratevio.gamexddgcsg.javascript;

import android.util.Log;
import android.webkit.ValueCallback;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.channelSdk.ChannelSdk;
import com.bratevio.gamexddgcsg.channelSdk.TaiWanShared;
import com.bratevio.gamexddgcsg.managers.ViewManager;
import com.bratevio.gamexddgcsg.utils.GDUtils;
import com.bratevio.gamexddgcsg.utils.NetworkUtils;

import org.xwalk.core.JavascriptInterface;

public class WalkJavaScriptInterface {
    /**
     * No-op callback for callers that need a ValueCallback but ignore the result.
     */
    public static ValueCallback<String>defaultCallback = new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String value) {}
    };

    @JavascriptInterface
    public void js2javaOnGameLoaded() {
        // The start(...) string is built and evaluated inside a Runnable posted through
        // ViewManager rather than on the thread that called this method.
        ViewManager.getInstance().post(new Runnable(){
            @Override
            public void run() {
                int downLoadedSize=0;
                String downLoadAllPack="";
                int is_form_cdn=0;
                // Network flag passed to the page is 1 on Wi-Fi and 2 otherwise; autoLogin becomes
                // 1 when Global.autoLogin is true and 0 when it is false.
                int  is_wifi=NetworkUtils.isWifi()?1:2;
                int autoLogin=!Global.autoLogin?0:1;
                // Every Global value passes through escapeJs before it is placed in a
                // single-quoted JS literal, so a quote in a password cannot end the literal early.
                // The fixed and numeric arguments are inserted as they are.
                String res="javascript: start('"+escapeJs(Global.useName)+"','"+escapeJs(Global.passWord)+"','"+escapeJs(Global.serverIP)+"','"+escapeJs(Global.resourceIP)
                        +"','"+escapeJs(Global.loginIP)+"','"+escapeJs(Global.nowVersion)+"','dajunshi_an','"+downLoadAllPack+"','"+is_form_cdn+"','"+downLoadedSize+"','"+is_wifi+
                        "','"+autoLogin+"','"+escapeJs(Global.channel)+"','"+escapeJs(Global.wavPayFlag)+"')";
                Log.e("MainActivity","js2javaOnGameLoaded");
                ViewManager.getInstance().evaluateJavascript(res);
            }
        });
    }

    /**
     * Escapes a value for use inside a quoted JavaScript string literal. A null value becomes the
     * text null through String.valueOf. For example, a'b plus a newline turns into a\'b\n.
     */
    static String escapeJs(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    @JavascriptInterface
    public void onBackPressed() {
        // Ends the whole process at once with status 0.
        System.exit(0);
    }

    @JavascriptInterface
    public void js2javaOnReLoad() {
        // loadIndex is cleared before loadVersion is called again.
        Global.loadIndex = false;
        Global.main.loadVersion();
    }
    /**
     * 缓存用户名密码
     *
     */
    @JavascriptInterface
    public void js2androidSaveAccount(String name,String pwd) {
        // The credentials are stored in Global first, so saveUseInfo and any later start call
        // built by js2javaOnGameLoaded use the new values.
        Global.useName=name;
        Global.passWord=pwd;
        Global.main.saveUseInfo();
        Log.e("MainActivity","js2androidSaveAccount: "+Global.useName);
    }

    @JavascriptInterface
    public void js2javaLog(String log) {
        Log.e("MainActivity",log);
    }

    /**********************渠道sdk接口-start***************************/
    @JavascriptInterface
    public void js2ChannelLogin(){
        Log.e("MainActivity","js2ChannelLogin: 登录");
        // Login uses whatever Global.channel holds at the time of the call.
        ChannelSdk.getInstance().login(Global.channel);
    }

    @JavascriptInterface
    public void js2ChannelEnterGameLianYun(String sendStatus,String serverID, String serverName, String roleID, String roleName, String roleLV, String payLevel, String unitId, String createTime, String power){
        Log.e("MainActivity","js2ChannelEnterGame: 上传玩家信息");
        // The ten values from the page are passed in the same order without being checked.
        ChannelSdk.getInstance().enterGame(sendStatus,serverID,serverName,roleID,roleName,roleLV,payLevel,unitId,createTime,power);
    }

    /**********************渠道支付-start***************************/

    /**
     *
     * @param productId 商品id
     * @param orderid 订单号
     * @param cost 商品价格
     * @param serverName 服务器名
     * @param serverId 服务器id
     * @param roleName 角色名
     * @param roleID 角色id
     * @param roleLevel 角色等级
     * @param goodsName 商品名
     * @param notifyURL 支付通知地址
     */
    @JavascriptInterface
    public void js2javaStartPayTaiWan(String productId,String orderid,String cost,String serverName,String serverId,String roleName,String roleID,String roleLevel,String goodsName,String notifyURL){
        // Payment arguments go to ChannelSdk.TaiWanPay as received, in the documented order.
        ChannelSdk.getInstance().TaiWanPay( productId,orderid,cost,serverName,serverId,roleName,roleID,roleLevel,goodsName,notifyURL);
    }

    @JavascriptInterface
    public static String js2javaGetPackAgeName(){
        // Returns the package name given by GDUtils.
        return GDUtils.GetPackAgeName();
    }

    /**
     *
     * @param content 分享内容
     */
    @JavascriptInterface
    public static void lineShared(String content) {
        TaiWanShared.getInstance().lineShared(content);
    }
    /**
     *
     * @param content 分享内容
     */
    @JavascriptInterface
    public static void faceBookShared(String content) {
        TaiWanShared.getInstance().faceBookShared(content);
    }
    /**
     *
     * @param content 分享内容
     */
    @JavascriptInterface
    public static void faceBookInviteFriends(String content) {
        TaiWanShared.getInstance().faceBookInviteFriends(content);
    }

}
