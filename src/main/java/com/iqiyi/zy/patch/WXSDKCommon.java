/*
 * Connects the app to the WeChat OpenSDK for login and for sharing text, images and web pages to a
 * chat. One shared instance holds the IWXAPI in api; getApi creates and registers it on first use
 * through init(APP_ID). requestWXCode sends a login request, and sharing methods build a
 * WXMediaMessage, loading remote images through BitmapAsyncTask and falling back to a bundled
 * drawable. Replies arrive either through onResp or as an in-app broadcast from sendBroadcast,
 * which WXShareReceiver handles after registerWXReceiver. Both routes map error codes to the same
 * WX_AUTH_REQ_NOTIFY event codes or ShareListener callbacks, and unregisterWXReceiver removes both
 * receivers.
 */
package com.iqiyi.zy.patch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.zy.Interface.BitmapAsyncTask;
import com.iqiyi.zy.Interface.IShareModel;
import com.iqiyi.zy.Interface.IWXSDKCommon;
import com.iqiyi.zy.modle.ShareListener;
import com.iqiyi.zy.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.javascript.AppActivity;

public class WXSDKCommon implements IWXSDKCommon {

    public static final String TAG = "WXSDKCommon";
    /**
     * Created by the first getInstance call and returned on every later call.
     */
    private static WXSDKCommon instance;
    public static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * This action and the three extra keys are the contract between sendBroadcast, which writes
     * them, and WXShareReceiver, which reads them back.
     */
    private static final String ACTION_WX_CALLBACK = "com.iqiyi.zy.action.WX_CALLBACK";
    private static final String EXTRA_WX_RESULT_TYPE = "wx_result_TYPE";
    private static final String EXTRA_WX_RESULT = "wx_result";
    private static final String EXTRA_WX_RESULT_CODE = "wx_result_CODE";

    /**
     * Set by registerWXReceiver; stays null until then, which unregisterWXReceiver checks for.
     */
    private WXShareReceiver receiver;
    /**
     * Set only by init(String); init(IWXAPI) leaves it untouched.
     */
    private BroadcastReceiver refreshReceiver;

    private ShareListener shareListener;

    /**
     * Null until one of the init methods runs; getApi fills it on demand.
     */
    private IWXAPI api = null;
    public static final String REQ_WXCODE_STATE = "wechat_sdk_request_auth";
    /**
     * Set true when a login request starts and false when onResp gets any reply; public, so code
     * outside this class can check whether a login is pending.
     */
    public AtomicBoolean isReqAuth = new AtomicBoolean(false);

    /**
     * The share listener is made once here and reused for every share reply.
     */
    private WXSDKCommon() {
        shareListener = new ShareListener();
    }

    public static WXSDKCommon getInstance() {
        if (instance == null) {
            instance = new WXSDKCommon();
        }
        return instance;
    }

    @Override
    public void init(String appId) {
        // This also registers a receiver so the app registers with WeChat again whenever WeChat
        // sends its refresh broadcast, until unregisterWXReceiver.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(AppActivity.instance, appId, false);
        // Stored before registering so getApi sees a non-null api from here on.
        api = wxApi;
        wxApi.registerApp(appId);
        //将该app注册到微信
        AppActivity.instance.registerReceiver(refreshReceiver = new BroadcastReceiver() {

            // Captures the local wxApi and appId, so it keeps re-registering this same instance
            // even if init(IWXAPI) later replaces the field.
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                wxApi.registerApp(appId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Only swaps in a ready-made API; it neither calls registerApp nor adds the refresh receiver.
     */
    @Override
    public void init(IWXAPI api) {
        this.api = api;
    }

    /**
     * Fires WX_AUTH_REQ_NOTIFY with code 4 when the client is missing; other codes come from
     * onResp or WXShareReceiver. The flag is set first and stays true on the not-installed path,
     * since no reply will clear it.
     */
    public void requestWXCode() {
        isReqAuth.set(true);
        // getApi is used instead of the field so a first call here initialises the API with
        // APP_ID.
        if (!getApi().isWXAppInstalled()) {
            Log.i(TAG, "未安装微信");
            JSBridge.fireAppEvent("WX_AUTH_REQ_NOTIFY", "'%s'", 4);
            return;
        }
        if (api != null) {
            final SendAuth.Req req = new SendAuth.Req();
            // A fixed state string goes with every request, and the snsapi_userinfo scope asks for
            // user-info access.
            req.state = REQ_WXCODE_STATE;
            req.scope = "snsapi_userinfo";
            api.sendReq(req);
        } else {
            Log.i(TAG, "init is need");
        }
    }

    public boolean isInstalledWX() {
        return getApi().isWXAppInstalled();
    }

    /**
     * Every sharing method and isInstalledWX go through here, so the first use of any of them also
     * registers the app and its refresh receiver.
     */
    public IWXAPI getApi() {
        if (api == null) {
            init(APP_ID);
        }
        return api;
    }

    public void onResp(BaseResp resp) {
        // Cleared before dispatch, so the flag is false even when the reply type matches neither
        // branch.
        isReqAuth.set(false);
        // A login reply is cast to SendAuth.Resp; a share reply goes to the share listener. Any
        // other type is ignored, but isReqAuth is still cleared above.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Event codes: 0 with the auth code as a second value, 1 denied, 2 cancelled, 3 any
            // other error; code 4 only comes from requestWXCode.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast is safe only because the type check above limits this branch to
                    // login replies.
                    final String code = ((SendAuth.Resp) resp).code;
                    Log.i(TAG, "auth code received");
                    JSBridge.fireAppEvent("WX_AUTH_REQ_NOTIFY", "'%s','%s'", 0, code);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Log.i(TAG, "用户拒绝授权");
                    JSBridge.fireAppEvent("WX_AUTH_REQ_NOTIFY", "'%s'", 1);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.i(TAG, "用户取消");
                    JSBridge.fireAppEvent("WX_AUTH_REQ_NOTIFY", "'%s'", 2);
                    break;
                default:
                    JSBridge.fireAppEvent("WX_AUTH_REQ_NOTIFY", "'%s'", 3);
                    break;
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Success and cancel map to their own listener calls; every other error code,
            // including auth denied, counts as a failure.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (shareListener != null) {
                        shareListener.onShareSuccess();
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (shareListener != null) {
                        shareListener.onShareCancel();
                    }
                    break;
                default:
                    if (shareListener != null) {
                        shareListener.onShareFail();
                    }
                    break;
            }
        }
    }


    /**
     * 微信分享纯文本
     */
    public void sendTextMessage(final IShareModel shareModel) {
        // Shadows the field with the getApi result, so a never-initialised instance is set up
        // before the request is built.
        final IWXAPI api = getApi();
        String title = shareModel.getTitle();
        String text = shareModel.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXTextObject textObj = new WXTextObject();// 初始化一个WXTextObject对象，填写分享的文本内容
        textObj.text = text;
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.title = title;
        // The same text fills both the text object and the message description.
        msg.description = text;
        // buildTransaction("text") gives "text" followed by the current milliseconds, so repeated
        // shares get distinct ids.
        req.transaction = buildTransaction("text");
        req.message = msg;
        // WXSceneSession sends the message to a chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**分享图片
     * 微信（支持本地）分享图片
     */
    public void sendImageMessage(final IShareModel shareModel) {
        final IWXAPI api = getApi();
        String url = shareModel.getImgUrl();
        final int id = shareModel.getDrawableId();
        // Made outside the callbacks so whichever one runs fills this same message.
        final WXMediaMessage msg = new WXMediaMessage();
        // Loads the image at url off the main thread; onSuccess gets the bitmap, and onException
        // falls back to the drawable resource id.
        new BitmapAsyncTask(AppActivity.instance, url, new BitmapAsyncTask.OnBitmapListener() {

            @Override
            public void onSuccess(Bitmap bitmap) {
                WXImageObject imgObj = new WXImageObject(bitmap);
                msg.mediaObject = imgObj;
                // The thumbnail comes from the same downloaded bitmap through the Utils helper,
                // while the full bitmap goes into the image object.
                msg.setThumbImage(Utils.getWxShareBitmap(bitmap));
                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction  = buildTransaction("img");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }

            @Override
            public void onException(Exception e) {
                // 分享的缩略图  小于32K 否则分享失败
                Bitmap bitmapLocal = BitmapFactory.decodeResource(AppActivity.instance.getResources(), id);
                WXImageObject imgObj = new WXImageObject(bitmapLocal);
                // Scaled to exactly 150 by 150 whatever the source aspect ratio, so a 300 by 600
                // drawable is squashed to a square.
                Bitmap thumb = Bitmap.createScaledBitmap(bitmapLocal, 150, 150, true);
                // Recycled only after both the image object and the scaled copy have been made
                // from it.
                bitmapLocal.recycle();
                msg.thumbData = Utils.bmpToByteArray(thumb, true);
                msg.mediaObject = imgObj;
                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction  = buildTransaction("img");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        }).execute();
    }


    /**
     * 微信(网页地址)分享网页到会话
     */
    public void sendWebShareMessage(final IShareModel shareModel) {
        // Picks one of three paths: an empty or null imgUrl builds the message at once from the
        // drawable; otherwise the image is fetched, and a failed fetch falls back to the drawable
        // as well.
        final IWXAPI api = getApi();
        String title = shareModel.getTitle();
        String text = shareModel.getContent();
        final String imgUrl = shareModel.getImgUrl();
        final String webUrl = shareModel.getActionUrl();
        final int id = shareModel.getDrawableId();
        // One request object is shared by whichever branch or callback finally sends it.
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        if (TextUtils.isEmpty(imgUrl)) { // imgUrl为空
            Bitmap bitmapLocal = BitmapFactory.decodeResource(AppActivity.instance.getResources(), id);
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = title;
            msg.description = text;
            // 分享的缩略图  小于32K 否则分享失败
            Bitmap thumb = Bitmap.createScaledBitmap(bitmapLocal, 150, 150, true);
            bitmapLocal.recycle();
            msg.thumbData = Utils.bmpToByteArray(thumb, true);
            WXWebpageObject webObj = new WXWebpageObject(webUrl);
            msg.mediaObject = webObj;
            // The transaction id here is the bare millisecond time, with no type prefix as
            // buildTransaction would add.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else { // imgUrl不为空，异步拉取
            new BitmapAsyncTask(AppActivity.instance, imgUrl, new BitmapAsyncTask.OnBitmapListener() {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.title = title;
                    msg.description = text;
                    // 分享的缩略图  小于32K 否则分享失败
                    msg.setThumbImage(Utils.getWxShareBitmap(bitmap));
                    WXWebpageObject webObj = new WXWebpageObject(webUrl);
                    msg.mediaObject = webObj;

                    // Runs later on the task's callback, so the id reflects when the image
                    // arrived, not when sharing started.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                }

                @Override
                public void onException(Exception e) {
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.title = title;
                    msg.description = text;
                    // 分享的缩略图  小于32K 否则分享失败
                    Bitmap bitmapLocal = BitmapFactory.decodeResource(AppActivity.instance.getResources(), id);
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmapLocal, 150, 150, true);
                    bitmapLocal.recycle();
                    msg.thumbData = Utils.bmpToByteArray(thumb, true);
                    WXWebpageObject webObj = new WXWebpageObject(webUrl);
                    msg.mediaObject = webObj;

                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                }
            }).execute();
        }
    }


    /**
     * A null type gives only the milliseconds; "img" gives "img" followed by them.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Must run before any reply broadcast is sent, or WXShareReceiver never sees it.
     */
    public void registerWXReceiver() {
        receiver = new WXShareReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_WX_CALLBACK);
        //注册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppActivity.instance.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppActivity.instance.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Each receiver is removed only if the activity still exists and that receiver was registered;
     * the fields keep their references afterwards.
     */
    public void unregisterWXReceiver() {
        if (AppActivity.instance != null && receiver != null){
            AppActivity.instance.unregisterReceiver(receiver);
        }
        if (AppActivity.instance != null && refreshReceiver != null) {
            AppActivity.instance.unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Packs the error code, the response string such as a login code, and the reply type into the
     * intent; setPackage limits delivery to this app's own package.
     */
    public static void sendBroadcast(Context context, int errCode, String resp, int type) {
        Intent intent = new Intent();
        intent.setAction(ACTION_WX_CALLBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_WX_RESULT, errCode);
        intent.putExtra(EXTRA_WX_RESULT_CODE, resp);
        intent.putExtra(EXTRA_WX_RESULT_TYPE, type);
        context.sendBroadcast(intent);
    }

    /**
     * Handles the same reply kinds as onResp, but from broadcast extras, and it does not clear
     * isReqAuth.
     */
    private class WXShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a result extra are dropped, so the ERR_USER_CANCEL default below
            // only applies when that extra is not an int.
            if (!intent.hasExtra(EXTRA_WX_RESULT)) return;
            int result = intent.getIntExtra(EXTRA_WX_RESULT, BaseResp.ErrCode.ERR_USER_CANCEL);
            // A missing type reads as -1, which matches neither branch, so nothing is fired.
            int type = intent.getIntExtra(EXTRA_WX_RESULT_TYPE, -1);
            final String code = intent.getStringExtra(EXTRA_WX_RESULT_CODE);
            Log.w("WXShareReceiver", "errCode:" + result + "type:" + type);

            if (type == ConstantsAPI.COMMAND_SENDAUTH) { // 登录
                switch (result) {
                    case BaseResp.ErrCode.ERR_OK:
                        Log.i(TAG, "auth code received");
                        // The code comes from the string extra, so it is null if the sender put
                        // none.
                        JSBridge.fireAppEvent("WX_AUTH_REQ_NOTIFY", "'%s','%s'", 0, code);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        Log.i(TAG, "用户拒绝授权");
                        JSBridge.fireAppEvent("WX_AUTH_REQ_NOTIFY", "'%s'", 1);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Log.i(TAG, "用户取消");
                        JSBridge.fireAppEvent("WX_AUTH_REQ_NOTIFY", "'%s'", 2);
                        break;
                    default:
                        JSBridge.fireAppEvent("WX_AUTH_REQ_NOTIFY", "'%s'", 3);
                        break;
                }
            } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) { // 分享
                // Same mapping as in onResp: success, cancel, and failure for every other code.
                switch (result) {
                    case BaseResp.ErrCode.ERR_OK:
                        if (shareListener != null) {
                            shareListener.onShareSuccess();
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        if (shareListener != null) {
                            shareListener.onShareCancel();
                        }
                        break;
                    default:
                        if (shareListener != null) {
                            shareListener.onShareFail();
                        }
                        break;
                }
            }
        }
    }
}
