/*
 * Connects the game to the GamePlatform SDK. It starts the SDK, drives login, logout, account
 * switching, payment, role and phone-binding calls, and turns the SDK's callbacks into script
 * events through JSBridge.fireAppEvent. One shared instance holds the session state, and initSDK
 * must run first: login, logout and account-switch requests do nothing until onSuccess sets
 * isSdkSuccessed. A login asked for before that point is remembered and started by onSuccess. Most
 * SDK calls are posted to AppActivity.instance's UI thread, and string values bound for script
 * literals pass through escapeJs. postDesignEvent turns a colon-joined string into an analytics
 * event.
 */
package com.iqiyi.zy.patch;

import android.content.pm.PackageInfo;
import android.util.Log;
import android.widget.Toast;

import com.iqiyi.sdk.listener.GameBindPhoneCallBack;
import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.listener.LoginListener;
import com.iqiyi.sdk.listener.PayListener;
import com.iqiyi.sdk.listener.QIYIInfoCallBack;
import com.iqiyi.sdk.platform.GamePlatform;
import com.iqiyi.sdk.platform.GameUser;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class SelnoRio implements GamePlatformInitListener, LoginListener, PayListener, GameBindPhoneCallBack {

    private final static String TAG = "SelnoRio";

    /**
     * Created eagerly, returned by getInstance and registered with the SDK as its listener.
     */
    private final static SelnoRio instance = new SelnoRio();

    /**
     * Set by every userLogin call and never cleared, so a login requested before initialisation
     * completes is started by onSuccess.
     */
    private boolean isJsCalledLogin = false;
    /**
     * Becomes true only in onSuccess. Until then, userLogin, userLogout and changeAccount post
     * work that does nothing.
     */
    private boolean isSdkSuccessed = false;
    /**
     * The last logged-in user, cached by loginResult on success and replaced by
     * changeAccountSuccess when the uid differs.
     */
    private GameUser gameUser = null;

    /**
     * Result code of the last successful login (always 1 once set), replayed by userLogin for a
     * user who is already logged in.
     */
    private int retCode = -1;
    /**
     * Set when an account switch starts and cleared when it is cancelled.
     */
    private boolean isSdkLoginAgain = false;

    public GameUser getGameUser() {
        return gameUser;
    }

    public static SelnoRio getInstance() {
        return SelnoRio.instance;
    }

    /**
     * Reads the version of the hard-coded package. A failed lookup, or a null or empty version,
     * yields an empty string.
     */
    public static String getAppVersionName(){
        String versionName = "";
        try {
            PackageInfo pi =  AppActivity.instance.getPackageManager().getPackageInfo("com.iqiyi.zy.zjwdnr", 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        Log.d("------versionName=", versionName);
        return versionName;
    }

    //初始化
    public void initSDK(String argString) {
        // Passes this object as the init listener, so the SDK answers through onSuccess or onFail.
        GamePlatform.getInstance().initPlatform(AppActivity.instance, argString, this);
    }

    public void userLogin() {
        // Recorded before the UI-thread post, so the flag is already in place if onSuccess runs
        // first.
        this.isJsCalledLogin = true;
        Log.v(TAG, "userLogin");
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SelnoRio.this.isSdkSuccessed) {
                    GamePlatform gamePlatform = GamePlatform.getInstance();
                    // An existing session is reported again through loginResult instead of opening
                    // the SDK login screen a second time.
                    if (gamePlatform.isLogin() && SelnoRio.this.gameUser != null) {
                        SelnoRio.this.loginResult(SelnoRio.this.retCode, SelnoRio.this.gameUser);
                    } else {
                        gamePlatform.iqiyiUserLogin(AppActivity.instance);
                    }
                }
            }
        });
    }

    public void userLogout() {
        Log.v(TAG, "iqiyiUserLogout");
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SelnoRio.this.isSdkSuccessed){
                    // A return of 9 is only logged; no event reaches the script.
                    if (GamePlatform.getInstance().iqiyiUserLogout(AppActivity.instance) == 9) {
                        Log.v(TAG, "iqiyi api is null");
                    }
                }
            }
        });
    }

    public void changeAccount() {
        Log.v(TAG, "iqiyiChangeAccount");
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SelnoRio.this.isSdkSuccessed){
                    // Set before the switch call so the flag is in place when the SDK calls back.
                    SelnoRio.this.isSdkLoginAgain = true;
                    if (GamePlatform.getInstance().iqiyiChangeAccount(AppActivity.instance) == 9) {
                        Log.v(TAG, "iqiyi api is null");
                    }
                }
            }
        });
    }

    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == 0x7f) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    private void getUserType(String nickName, String isAdult, String phone){
        try {
            // The SDK's user-type object is extended with the three profile fields and sent as one
            // escaped JSON string. If the SDK returns null, no event is sent.
            JSONObject obj = GamePlatform.getInstance().getQIYIType();
            if(obj != null){
                obj.put("nickName", nickName);
                obj.put("isAdult", isAdult);
                obj.put("phone", phone);
                JSBridge.fireAppEvent("NATIVE_USERACCOUNT_INFO", "'%s'", escapeJs(obj.toString()));
            }
        }
        catch (Exception x) {
            x.printStackTrace();
        }
    }

    public void gameLaunchPhoneBind(){
        GamePlatform.getInstance().launchPhoneBindView(this);
    }
    
    public void getUserInfoRealTime(){
        GamePlatform.getInstance().getQIYIUserInfoRealTime(AppActivity.instance, new QIYIInfoCallBack(){
            @Override
            public void onResult(JSONObject info){
                if(info != null) {
                    try{
                        // getString throws when any of the three keys is missing, and the empty
                        // catch then drops the whole event.
                        String isGameVip = info.getString("is_game_vip");
                        String isVip = info.getString("is_vip");
                        String vipLevel = info.getString("vip_level");
                        JSBridge.fireAppEvent("NATIVE_USERACCOUNT_IS_GAME_VIP", "'%s','%s','%s'", escapeJs(isGameVip), escapeJs(isVip), escapeJs(vipLevel));
                    }
                    catch (Exception x) {}
                }
            }
        });        
    }
    
    public void openCustomServer(){
        GamePlatform.getInstance().openCustomServer();
    }
    
    private void getUserInfo(){
        GamePlatform.getInstance().getQIYIInfoAsync(AppActivity.instance, new QIYIInfoCallBack(){
            @Override
            public void onResult(JSONObject info){
                try{
                    // Sends two integers under the same event name that getUserInfoRealTime uses
                    // with three values. A null info or a missing key throws into the empty catch,
                    // so nothing is sent. Numbers need no escaping.
                    int isGameVip = info.getInt("is_game_vip");
                    int isGuest = info.getInt("is_guest");
                    JSBridge.fireAppEvent("NATIVE_USERACCOUNT_IS_GAME_VIP", "'%s','%s'", isGameVip, isGuest);
                }
                catch (Exception x) {}                
            }
        });        
    }

    public void userPayment(final String _serverId, final String _roleId, final int _money, final String _userData, final String cpOrderId) {
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "userPayment");
                // The SDK's argument order differs from this method's: money, role, server, extra
                // data, then order id.
                GamePlatform.getInstance().iqiyiPayment(AppActivity.instance, _money, _roleId, _serverId, _userData, cpOrderId);
            }
        });
    }

    public void createRole(final String _serverId) {
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "createRole");
                // The last two SDK arguments are always empty strings; enterGame passes the same.
                GamePlatform.getInstance().createRole(AppActivity.instance, _serverId, "", "");
            }
        });
    }
    
    public void enterGame(final String _serverId) {
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "enterGame");
                GamePlatform.getInstance().enterGame(AppActivity.instance, _serverId, "", "");
            }
        });
    }

    @Override
    public void onFail(String msg) {
        Log.i(TAG, "onFail " + msg);
        // Init failure is not reported to JS.
        Toast.makeText(AppActivity.instance, "插件初始化失败，请联系客服.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess() {
        Log.i(TAG, "onSuccess");
        GamePlatform gamePlatform = GamePlatform.getInstance();
        // Listeners are registered before isSdkSuccessed is set and before any pending login
        // starts, so the first login result reaches loginResult.
        gamePlatform.addLoginListener(this);
        gamePlatform.addPaymentListener(this);                
        gamePlatform.hideThirdLoginType(true);
        this.isSdkSuccessed = true;
        // Starts a login the script asked for while initialisation was still running.
        if (this.isJsCalledLogin) {
            gamePlatform.iqiyiUserLogin(AppActivity.instance);
        }
        JSBridge.initNative();
    }

    public boolean isLaunchFromGameCenter() {
        return GamePlatform.getInstance().isLaunchFromGameCenter(AppActivity.instance);
    }

    @Override
    public void exitGame() {
        Log.i("Login", "exitGame");
        AppActivity.instance.finish();
    }

    @Override
    public void logout() {
        Log.i("Login", "logout");
        JSBridge.fireAppEvent("NATIVE_ACCOUNT_LOGOUT");
    }

    @Override
    public void loginResult(int resultCode, GameUser user) {
        Log.i("Login", "loginResult");
        // Only result code 1 together with a non-null user counts as success. Any other code, or a
        // null user, sends NATIVE_LOGIN_FAILED with the code in the message.
        if (resultCode == 1 && user != null) {
            GamePlatform gamePlatform = GamePlatform.getInstance();
            this.retCode = resultCode;
            this.gameUser = user;
            System.out.println("uid : " + user.uid);
            System.out.println("time : " + user.timestamp);

            Toast.makeText(AppActivity.instance, "登录成功", Toast.LENGTH_SHORT).show();
            // type and subAccountUid stay empty if the SDK has no user-type object or lacks either
            // key. isFirstLogin is always sent as 0.
            String type = "", subAccountUid = "";
            int isFirstLogin = 0;
            try{
                JSONObject userType = gamePlatform.getQIYIType();
                if(userType != null){
                    type = userType.getString("type");
                    subAccountUid = userType.getString("subAccountUID");
                }
            }catch(Exception x){}
            // getUserType's event fires before NATIVE_LOGIN_SUCCESS. getUserInfo answers through a
            // callback, so its event has no fixed order relative to it.
            this.getUserType(user.nickName, user.isAdult, user.phone);
            this.getUserInfo();
            Log.i(TAG, "登录成功uid = " + user.uid);
            // Seven arguments, in order: uid, name, sign, timestamp, type, first-login flag and
            // sub-account uid. The numeric flag prints as 0 through %s.
            JSBridge.fireAppEvent("NATIVE_LOGIN_SUCCESS", "'%s', '%s', '%s', '%s','%s','%s','%s'", escapeJs(user.uid), escapeJs(user.name), escapeJs(user.sign), escapeJs("" + user.timestamp), escapeJs(type), isFirstLogin, escapeJs(subAccountUid));
        } else {
            JSBridge.fireAppEvent("NATIVE_LOGIN_FAILED", "'登录失败，resultCode=%d'", resultCode);
        }

    }

    @Override
    public void changeAccountCancle() {
        Log.i(TAG, "isSdkLoginAgain cancle");
        // Cancelling leaves gameUser and the current session unchanged.
        this.isSdkLoginAgain = false;
    }

    @Override
    public void changeAccountSuccess(int resultCode, GameUser user) {
        Log.i(TAG, "changeAccountSuccess");
        // Switching to the same uid only shows a toast. A new uid replaces the cached user and
        // tells the script the old account logged out, without sending a login-success event.
        if (this.gameUser != null && user.uid.equals(this.gameUser.uid)) {
            Toast.makeText(AppActivity.instance, "重复登录啦~", Toast.LENGTH_SHORT).show();
        } else {
            this.gameUser = user;
            JSBridge.fireAppEvent("NATIVE_ACCOUNT_LOGOUT");
        }
    }

    @Override
    public void leavePlatform() {
        JSBridge.fireAppEvent("NATIVE_PURCHASE_LEAVE");
    }

    @Override
    public void paymentResult(int resultCode) {
        // Result code 2 alone means success. Every other code reaches the script as
        // NATIVE_PURCHASE_FAILED with the code in its message.
        if (resultCode == 2) {
            System.out.println("充值成功");
            Toast.makeText(AppActivity.instance, "充值成功", Toast.LENGTH_SHORT).show();
            JSBridge.fireAppEvent("NATIVE_PURCHASE_SUCCESS");
        } else {
            System.out.println("充值失败");
            Toast.makeText(AppActivity.instance, "充值失败", Toast.LENGTH_SHORT).show();
            JSBridge.fireAppEvent("NATIVE_PURCHASE_FAILED", "'充值失败，result=%d'", resultCode);
        }
    }

    @Override
    public void onAlreadyBind() {
        Toast.makeText(AppActivity.instance, "此手机号已经绑定过了，请换一个手机号绑定", Toast.LENGTH_SHORT).show();
        // Phone-bind status goes to the script as a quoted digit: 2 already bound, 1 bound, 0
        // failed.
        JSBridge.fireAppEvent("NATIVE_LAUNCH_PHONE_BIND", "'%s'", "2");        
    }

    @Override
    public void onBindPhoneSuccess(String uid) {
        Log.i(TAG, "绑定成功uid = " + uid);
        JSBridge.fireAppEvent("NATIVE_LAUNCH_PHONE_BIND", "'%s'", "1");
        // After a successful bind, the script also gets a logout event tagged bindSuc.
        JSBridge.fireAppEvent("NATIVE_ACCOUNT_LOGOUT", "'%s'", "bindSuc");
        Toast.makeText(AppActivity.instance, "绑定成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBindPhoneFail() {
        JSBridge.fireAppEvent("NATIVE_LAUNCH_PHONE_BIND", "'%s'", "0");
    }
    
    //防沉迷接口
    public void antiIndulge(String info){
        GamePlatform gamePlatform = GamePlatform.getInstance();
        if(gamePlatform != null){
            gamePlatform.antiIndulge(info);
        }
    }
    
    //数据上报
    public void postDesignEvent(String path, String args) {
        // Splits on colons into alternating keys and values: "level:3:mode:hard" gives {level=3,
        // mode=hard}. An odd trailing key is dropped ("a:1:b" gives {a=1}). split discards
        // trailing empty parts, and a null args throws before anything is sent. Values stay
        // strings.
        String[] argList = args.split(":");
        int size = argList.length / 2;
        Map<String, Object> tempMap = new HashMap<String, Object>();
        for (int index = 0; index < size; ++index) {
            int curIndex = index * 2;
            String key = argList[curIndex];
            String value = argList[curIndex + 1];
            tempMap.put(key, value);
        }
        // Sends the map through the MobclickAgent analytics library as an event named by path.
        MobclickAgent.onEventObject(AppActivity.instance, path, tempMap);
    }
}
