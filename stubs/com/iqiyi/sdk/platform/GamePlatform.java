// Stand-in for the platform SDK, a sign-in and billing service that is not rebuilt here. It signs
// in the device's guest accounts, keeps the signed-in user and answers every payment as unpaid.
// Callbacks reach their listener on the main thread.
package com.iqiyi.sdk.platform;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.sdk.listener.GameBindPhoneCallBack;
import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.listener.LoginListener;
import com.iqiyi.sdk.listener.PayListener;
import com.iqiyi.sdk.listener.QIYIInfoCallBack;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlatform {
    private static final String TAG = "GamePlatform";
    public static final int PAY_UNPAID = 0;
    private static final GamePlatform instance = new GamePlatform();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> boundUids = new HashSet<String>();
    private LoginListener loginListener;
    private PayListener payListener;
    private GameUser user;
    private int account = 0;

    public static GamePlatform getInstance() {
        return instance;
    }

    public void initPlatform(Activity activity, final String gameId, final GamePlatformInitListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId)) {
                    listener.onFail("game id is empty");
                } else {
                    listener.onSuccess();
                }
            }
        });
    }

    public void addLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void addPaymentListener(PayListener listener) {
        payListener = listener;
    }

    public void hideThirdLoginType(boolean hide) {
        Log.i(TAG, "hideThirdLoginType " + hide);
    }

    public boolean isLogin() {
        return user != null;
    }

    private GameUser guest(Activity activity) {
        GameUser guest = new GameUser();
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.FINGERPRINT;
        guest.uid = Integer.toHexString(device.hashCode()) + "_" + account;
        guest.name = "guest" + account;
        guest.nickName = guest.name;
        guest.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        guest.sign = Integer.toHexString((guest.uid + guest.timestamp).hashCode());
        guest.isAdult = "1";
        guest.phone = "";
        return guest;
    }

    public void iqiyiUserLogin(Activity activity) {
        user = guest(activity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loginListener.loginResult(1, user);
            }
        });
    }

    public int iqiyiUserLogout(Activity activity) {
        user = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loginListener.logout();
            }
        });
        return 0;
    }

    public int iqiyiChangeAccount(Activity activity) {
        account++;
        user = guest(activity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loginListener.changeAccountSuccess(1, user);
            }
        });
        return 0;
    }

    public JSONObject getQIYIType() {
        if (user == null) {
            return null;
        }
        try {
            return new JSONObject().put("type", "guest").put("subAccountUID", user.uid + "_sub");
        } catch (JSONException e) {
            return null;
        }
    }

    public void launchPhoneBindView(final GameBindPhoneCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callBack.onBindPhoneFail();
                } else if (boundUids.add(user.uid)) {
                    callBack.onBindPhoneSuccess(user.uid);
                } else {
                    callBack.onAlreadyBind();
                }
            }
        });
    }

    // Answers the signed-in user's info as key, value pairs; null when nobody is signed in.
    private void answer(final QIYIInfoCallBack callBack, final Object... pairs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject info = user == null ? null : new JSONObject();
                for (int i = 0; info != null && i < pairs.length; i += 2) {
                    try {
                        info.put((String) pairs[i], pairs[i + 1]);
                    } catch (JSONException e) {
                        info = null;
                    }
                }
                callBack.onResult(info);
            }
        });
    }

    public void getQIYIUserInfoRealTime(Activity activity, QIYIInfoCallBack callBack) {
        answer(callBack, "is_game_vip", "0", "is_vip", "0", "vip_level", "0");
    }

    public void getQIYIInfoAsync(Activity activity, QIYIInfoCallBack callBack) {
        answer(callBack, "is_game_vip", 0, "is_guest", 1);
    }

    public void iqiyiPayment(Activity activity, int money, String roleId, String serverId, String userData, String cpOrderId) {
        Log.i(TAG, "payment " + money + " role " + roleId + " server " + serverId + " order " + cpOrderId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                payListener.paymentResult(PAY_UNPAID);
            }
        });
    }

    public void createRole(Activity activity, String serverId, String roleId, String roleName) {
        Log.i(TAG, "createRole " + serverId);
    }

    public void enterGame(Activity activity, String serverId, String roleId, String roleName) {
        Log.i(TAG, "enterGame " + serverId);
    }

    public void openCustomServer() {
        Log.i(TAG, "openCustomServer");
    }

    public void antiIndulge(String info) {
        Log.i(TAG, "antiIndulge " + info);
    }

    // No game center app on this device launches the game.
    public boolean isLaunchFromGameCenter(Activity activity) {
        return false;
    }

    public void setLanternNewsHasRead(String msgId) {
        Log.i(TAG, "lantern news read " + msgId);
    }
}
