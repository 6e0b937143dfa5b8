/*
 * Connects the game's web page to the QuickSDK channel SDK: it registers result notifiers,
 * forwards Activity lifecycle events, and turns page requests for login, role reports, payment and
 * exit into SDK calls. onCreate must run before the other calls, since it installs the notifiers
 * and initialises the SDK. A login result flows back by filling Global account fields and calling
 * updateChannelInfo in the page, while logout and account switching reload the page through
 * ViewManager. The loginsuc flag is set on login success and cleared by login(), and it decides
 * whether the next login request logs in or out.
 */
package com.bratevio.gamexddgcsg.channelSdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.managers.ViewManager;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class ChannelSdk {
    public static void init(){
        // Runs apart from onCreate; when Global.channel is the TEST constant, the resource host is
        // replaced by a fixed server address, and otherwise Global.resourceIP is left as it is.
        if(Global.channel==TEST){
            Global.resourceIP="http://192.168.28.122/";
        }
    }
    /**
     * Channel names; init compares Global.channel against TEST.
     */
    public static String HG6kwan="HG6kwanSDK";
    public static String TaiWanGx="TaiWanGx";
    public static String YSDK = "YSDK";
    public static String TEST = "Test";

    private static ChannelSdk instance=null;
    /**
     * True after a successful SDK login; login() reads it to choose between logging out and
     * logging in, and clears it before logging out.
     */
    private boolean loginsuc=false;
    /**
     * Filled from the SDK user name and token on each successful login; the logout notifier does
     * not clear them.
     */
    public String hg6kw_username;
    public String hg6kw_sessionId;
    public static ChannelSdk getInstance(){
        if (instance == null) {
            instance = new ChannelSdk();
        }
        return instance;
    }

    public void onCreate(String channel,Activity ctx){
        // Landscape mode and the notifiers are set before init, so they are in place before the
        // SDK starts.
        QuickSDK.getInstance().setIsLandScape(true);
        initQkNotifiers();
        Sdk.getInstance().init(ctx, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");
        Sdk.getInstance().onCreate(ctx);
    }
    private void initQkNotifiers() {
        // The setters chain, so all six notifiers are installed in one statement.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.d("bt", "初始化成功");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d("bt", "初始化失败:" + message);
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null user is ignored, which leaves loginsuc false and the page uninformed.
                if (userInfo != null) {
                    loginsuc=true;
                    Log.d("taiwan", "登录成功");
                    // The UID becomes Global.account, the value sent to the page; the token is
                    // kept on this instance as the session id.
                    String account = userInfo.getUID();
                    String token = userInfo.getToken();
                    Global.account=account;
                    Global.useName=userInfo.getUserName();
                    ChannelSdk.getInstance().hg6kw_sessionId=token;
                    ChannelSdk.getInstance().hg6kw_username= Global.useName;
                    OnenterGame();
                }
            }
            private void OnenterGame(){
                Log.e("MainActivity", "LoginCheck result:已验证成功登录");
                // Puts the account inside double quotes; for example, UID 1001 gives javascript:
                // updateChannelInfo("1001").
                String js="javascript: updateChannelInfo(\""+Global.account+"\")";
                Log.e("MainActivity", "javascript: updateChannelInfo    "+js);
                ViewManager.getInstance().evaluateJavascript(js);
                Toast.makeText(Global.main,"登錄成功",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel() {
                // Cancelling or failing a login opens the login UI again right away, so it keeps
                // returning until a login succeeds.
                User.getInstance().login(Global.main);
            }

            @Override
            public void onFailed(String message, String trace) {
                User.getInstance().login(Global.main);
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // After a logout the page is reloaded, so the game page starts over.
                ViewManager.getInstance().LoadUrl();
            }

            @Override
            public void onFailed(String message, String trace) {
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Only a switch that returns a user reloads the page; failure and cancel do
                // nothing here.
                if (userInfo != null) {
                    ViewManager.getInstance().LoadUrl();
                }

            }

            @Override
            public void onFailed(String message, String trace) {

            }

            @Override
            public void onCancel() {

            }
        }).setPayNotifier(new PayNotifier() {

            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
            }

            @Override
            public void onCancel(String cpOrderID) {
            }


            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
            }
        }).setExitNotifier(new ExitNotifier() {

            @Override
            public void onSuccess() {
                // Ends the process once the SDK reports a successful exit, whichever branch of
                // exit() started it.
                System.exit(0);
            }

            @Override
            public void onFailed(String message, String trace) {

            }
        });
    }
    /**
     * Runs on the UI thread because page bridge calls arrive on a background thread. It acts as a
     * toggle: after a successful login the same call logs out, and that logout's success reloads
     * the page; otherwise it opens the SDK login.
     */
    public void login(String channel){
        Global.main.runOnUiThread(new Runnable() {
            public void run() {
                if(ChannelSdk.getInstance().loginsuc){
                    ChannelSdk.getInstance().loginsuc=false;
                    User.getInstance().logout(Global.main);
                }else{
                    User.getInstance().login(Global.main);
                }
            }
        });
    }
    public void logout(String channel){

    }
    /**
     * Builds role and order info from page strings and starts an SDK payment for one unit. cost
     * must parse as a float, e.g. "6.00" gives amount 6.0; a non-numeric or null cost throws
     * before pay is called. VIP level and balance are sent as "0", and the notify URL travels as
     * the order's extras parameter.
     */
    public void TaiWanPay( String productId,
                             String orderid,
                             String cost,
                             String serverName,
                             String serverId,
                             String roleName,
                             String roleID,
                             String roleLevel,
                             String goodsName,
                             String notifyURL){
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setGameRoleName(roleName);
        roleInfo.setGameRoleID(roleID);
        roleInfo.setGameUserLevel(roleLevel);  //角色等级
        roleInfo.setVipLevel("0"); //vip等级
        roleInfo.setGameBalance("0");//元宝数量
        roleInfo.setPartyName("");//角色帮派

        OrderInfo order = new OrderInfo();
        order.setCpOrderID(orderid);

        order.setGoodsName(goodsName);
        order.setCount(1);
        order.setAmount(Float.parseFloat(cost));
        order.setGoodsID(productId);
        order.setExtrasParams(notifyURL);

        Payment.getInstance().pay(Global.main, order, roleInfo);
        // Logged after pay returns, so it records the request, not the payment result.
        Log.d("bt","充值===》:goodsName:"+goodsName+",productId="+productId+",cost="+cost+",orderid="+orderid+",notifyURL="+notifyURL);
    }
    /**
     * Passes Global.main to the SDK and always reports the result as handled.
     */
    public boolean onActivityResult(final int requestCode,final int resultCode,final Intent data){
        Sdk.getInstance().onActivityResult(Global.main, requestCode, resultCode, data);
        return true;
    }
    /**
     * The host activity should call each of these from its matching callback, so the SDK sees the
     * same lifecycle.
     */
    public void onStart(Activity mActivity){
        Sdk.getInstance().onStart(mActivity);
    }
    public void onResume(Activity mActivity){
        Sdk.getInstance().onResume(mActivity);
    }
    public void onPause(Activity mActivity){
        Sdk.getInstance().onPause(mActivity);
    }
    public void onDestroy(Activity mActivity){
        Sdk.getInstance().onDestroy(mActivity);
    }
    public void onNewIntent(Intent newIntent){
        Sdk.getInstance().onNewIntent(newIntent);
    }
    public void onStop(Activity mActivity){
        Sdk.getInstance().onStop(mActivity);
    }
    public void onRestart(Activity mActivity){
        Sdk.getInstance().onRestart(mActivity);
    }

    public void onConfigurationChanged(Configuration newConfig){
    }
    public void onSaveInstanceState(Bundle bundle){

    }
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults){
    }
    public void exit(){
        // If the SDK shows its own exit dialog, exit is called straight away; otherwise a local
        // dialog asks first, and Cancel, with a null listener, just closes it.
        if (QuickSDK.getInstance().isShowExitDialog()){
            Sdk.getInstance().exit(Global.main);
        } else {
            new AlertDialog.Builder(Global.main)
                    .setTitle("退出")//设置对话框标题
                    .setMessage("是否退出游戏?")//设置显示的内容
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(Global.main);

                        }
                    }).setNegativeButton("取消", null).show();
        }
    }
    //serverID:区服ID  serverName:区服名称  roleID:玩家角色ID  roleName:玩家角色名称  roleLV:玩家等级  payLevel:玩家VIP等级
    public void enterGame(String sendStatus,String serverID,String serverName,String roleID,String roleName,
                          String roleLV,String payLevel,String unitId,String createTime,String power){
        int roleCreateTime = 0;
        // Normalises page values before reporting; sendStatus and createTime must not be null,
        // because methods are called on them. A missing, "0" or "undefined" level becomes "1" only
        // for "createrole", while VIP level defaults to "1" and power to "0" for null, empty or
        // "undefined" input.
        if((roleLV==null||roleLV.length()==0||roleLV.equals("0")||roleLV.equals("undefined"))&&sendStatus.equals("createrole")){
            roleLV = "1";
        }
        if(payLevel == null || payLevel.length() == 0 || payLevel.equals("undefined")){
            payLevel = "1";
        }

        if(power == null || power.length() == 0 || power.equals("undefined")){
            power = "0";
        }
        boolean iscreate = false;
        // Tells setGameRoleInfo whether this report is a role creation.
        if(sendStatus.equals("createrole")){
            iscreate = true;
        }
        // A create time that is not a number is reported as 0
        if(createTime.length()>0)
            try {
                roleCreateTime = Integer.parseInt(createTime);
            } catch (NumberFormatException e) {
                roleCreateTime = 0;
            }
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverID);
        roleInfo.setServerName(serverName);
        roleInfo.setGameRoleName(roleName);
        roleInfo.setGameRoleID(roleID);
        roleInfo.setGameUserLevel(roleLV);
        roleInfo.setVipLevel(payLevel);
        roleInfo.setGameBalance("0");
        // Party, gender, profession and friend list are fixed values, not taken from the page.
        roleInfo.setPartyName("无");
        roleInfo.setRoleCreateTime(String.valueOf(roleCreateTime));
        roleInfo.setPartyId("0");
        roleInfo.setGameRoleGender("男");
        roleInfo.setGameRolePower(power);
        roleInfo.setPartyRoleId("1");
        roleInfo.setPartyRoleName("无");
        roleInfo.setProfessionId("1");
        roleInfo.setProfession("法师");
        roleInfo.setFriendlist("无");
        User.getInstance().setGameRoleInfo(Global.main, roleInfo, iscreate);
    }
}
