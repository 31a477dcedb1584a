/*
 * Wraps one ad code id's reward-video and full-screen-video requests on the platform ad SDK and
 * reports their life cycle to script code through JSBridge.fireAppEvent calls. A caller loads an
 * ad, and the SDK answers through the listener methods here. Those methods store the loaded ad,
 * and a later show call hands it to the UI thread once. The needReward and barClicked flags are
 * reset on each reward load and set by the reward ad's callbacks. They are read when the video
 * closes to choose the reward event's arguments.
 */
package com.iqiyi.zy.patch;

import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.reflect.Field;

import org.cocos2dx.javascript.AppActivity;

/**
 * One instance serves one code id. It is its own load listener for both ad kinds, so a single
 * onError method receives failures from reward and full-screen requests alike.
 */
public class TTAdSdkManager implements TTAdNative.RewardVideoAdListener, TTAdNative.FullScreenVideoAdListener {
    private final static String TAG = "TTAdSdkManager";
    private static TTAdSdkManager instance;

    /**
     * Creates the native ad loader at once, so AppActivity.instance must already be set when a
     * manager is built.
     */
    public TTAdSdkManager(String codeId) {
        this.codeId = codeId;
        init();
    }

    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd = null;
    private TTFullScreenVideoAd mttFullVideoAd = null;
    /**
     * Set by onVideoComplete or the three-argument onRewardVerify, and read in onAdClose to pick 1
     * or 0 as the first argument of the reward event.
     */
    private boolean needReward = false;
    /**
     * Set when the ad's bar is clicked, which makes onAdClose send click state 2 instead of 1.
     */
    private boolean barClicked = false;
    private String codeId = "";

    private void init() {
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(AppActivity.instance);
    }

    public void showRewardAd() {
        if (mttRewardVideoAd == null) {
            Log.w(TAG, "mttRewardVideoAd is null");
            return;
        }

        // The ad is taken and dropped on the caller's thread and shown on the UI thread, so each
        // loaded ad is shown at most once, and later calls log and return until the next load.
        final TTRewardVideoAd ad = mttRewardVideoAd;
        mttRewardVideoAd = null;
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "showRewardAd");
                ad.showRewardVideoAd(AppActivity.instance);
            }
        });
    }

    /**
     * The codeId argument goes into the request, while the events fired later carry the codeId
     * field given to the constructor. The reward name and amount are fixed here.
     */
    public void loadRewardAd(String codeId, String userid) {
        Log.v(TAG, "loadRewardAd codeId:" + codeId + ",userid:" + userid);
        AdSlot adSlot = new AdSlot.Builder()
                //广告id
                .setCodeId(codeId)
                //支持广告上唤起deeplink
                .setSupportDeepLink(true)
                //期望图片
                .setImageAcceptedSize(1080, 1920)
                //奖励名称
                .setRewardName("金币")
                //奖励数量
                .setRewardAmount(3000)
                //用户id
                .setUserID(userid)
                .setMediaExtra("media_extra")
                //方向
                .setOrientation(1)
                .build();

        // Cleared before each request so that a completion, reward or bar click from the previous
        // video is not reported when the next one closes.
        needReward = false;
        barClicked = false;
        //调用loadRewardVideoAd请求激励视频广告
        mTTAdNative.loadRewardVideoAd(adSlot, this);
    }

    /**
     * Unlike the reward load, this resets no flags, because the full-screen listener keeps no
     * state of its own.
     */
    public void loadFullscreenVideoAd(String codeId) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                //广告代码位id
                .setCodeId(codeId)
                //期望view大小单位dp
                .setExpressViewAcceptedSize(500, 500)
                //期望图片大小单位px
                .setImageAcceptedSize(1080, 1920)
                .build();
        //调用loadFullScreenVideoAd请求全屏视频广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, this);
    }

    /**
     * Takes and clears the stored full-screen ad before posting its show to the UI thread, so each
     * loaded ad plays at most once, the same rule as showRewardAd.
     */
    public void showFullscreenVideo(String codeId) {
        if (mttFullVideoAd == null) {
            Log.w(TAG, "mttFullVideoAd is null");
            return;
        }
        final TTFullScreenVideoAd ad = mttFullVideoAd;
        mttFullVideoAd = null;
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "showFullScreenVideoAd");
                ad.showFullScreenVideoAd(AppActivity.instance);
            }
        });
    }

    /**
     * Runs for a failed reward or full-screen load. It sends a show notice with status 0, the SDK
     * code, the message and the code id, then a load notice with status 0, the code and the code
     * id.
     */
    @Override
    public void onError(int code, String message) {
        Log.v(TAG, "load error : " + code + ", " + message);
        JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY",
                "'%s','%s','%s','%s'", 0, code, message, codeId);
        JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC",
                "'%s','%s','%s'", 0, code, codeId);
    }

    /**
     * Stores the ad for showRewardAd and attaches the download and interaction listeners before
     * returning, so the callbacks are in place before any show.
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        mttRewardVideoAd = ad;
        mttRewardVideoAd.setDownloadListener(new TTAppDownloadListenerImpl());
        Log.v(TAG, "rewardVideoAd loaded");
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY",
                        "'%s','%s'", 2, codeId);
            }

            @Override
            public void onAdVideoBarClick() {
                barClicked = true;
                Log.d(TAG, "onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose");
                int clickState;
                // Example: the user taps the bar and then watches to the end, so barClicked and
                // needReward are both true and the event carries 1, 2 and the code id.
                if (barClicked) {
                    clickState = 2;
                } else {
                    clickState = 1;
                }
                if (needReward) {
                    JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_NEED_REWARD",
                            "'%s','%s','%s'", 1, clickState, codeId);
                } else {
                    JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_NEED_REWARD",
                            "'%s','%s','%s'", 0, clickState, codeId);
                }
            }

            // Either this callback or the three-argument onRewardVerify is enough to send reward
            // status 1 at close.
            @Override
            public void onVideoComplete() {
                needReward = true;
                Log.d(TAG, "被点击 rewardVideoAd complete");
            }

            // Reported with the same two events as a load failure, with status 0 and a fixed code
            // and message in place of an SDK error.
            @Override
            public void onVideoError() {
                JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY",
                        "'%s','%s','%s','%s'", 0, 192222, "view播放出错", codeId);
                JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC",
                        "'%s','%s','%s'", 0, 0, codeId);
            }

            // Sets needReward whatever rewardVerify says, so a false verification still leads to
            // reward status 1 at close.
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Log.d(TAG, "verify:" + rewardVerify + " amount:" + rewardAmount +
                        " name:" + rewardName);
                needReward = true;
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "onSkippedVideo");
            }

            // This five-argument form does nothing, so only onVideoComplete and the three-argument
            // form can set needReward.
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Walks from the object's class up to, but not including, Object. A match in a superclass
     * replaces an earlier one, and the result stays null when no class declares the name.
     */
    private Field getFieldByClass(String fieldName, Object obj) {
        Class<?> cls = obj.getClass();
        Field field = null;
        while (cls != Object.class) {//在父类中查找成员
            try {
                field = cls.getDeclaredField(fieldName);
            } catch (Exception e) {
            }
            cls = cls.getSuperclass();
        }
        return field;
    }

    /**
     * Looks only in the object's own class. A missing field, an access failure or a non-String
     * value all end in the catch and give null.
     */
    private String getFieldValueByFieldName(String fieldName, Object obj) {
        try {
            Field f = obj.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            return (String) f.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fires a cache notice with 1, then a load notice with 3. Both carry the constructor's code
     * id.
     */
    @Override
    public void onRewardVideoCached() {
        JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_CACHED_SUCC",
                "'%s','%s'", 1, codeId);

        JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC",
                "'%s','%s'", 3, codeId);
    }

    /**
     * Stores the ad for showFullscreenVideo. Only close and skip reach the script, as 1 and 2 of
     * the close notice.
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        mttFullVideoAd = ad;
        mttFullVideoAd.setDownloadListener(new TTAppDownloadListenerImpl());

        //设置广告互动监听回调
        mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                JSBridge.fireAppEvent("FULLSCREEN_VIDEO_CLOSE_NOTIFY",
                        "'%s'", 1);
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
                JSBridge.fireAppEvent("FULLSCREEN_VIDEO_CLOSE_NOTIFY",
                        "'%s'", 2);
            }

        });
    }

    /**
     * Full-screen load success is reported only once the video is cached, with status 1 and the
     * code id.
     */
    @Override
    public void onFullScreenVideoCached() {
        Log.d(TAG, "全屏广告cached成功");
        JSBridge.fireAppEvent("FULLSCREEN_VIDEO_LOAD_NOTIFY",
                "'%s','%s'", 1, codeId);
    }

    /**
     * Shared by every download listener this manager creates, so the in-progress toast shows once
     * until onIdle clears the flag.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Turns the SDK's download progress, for ads that install an app, into short toasts on
     * AppActivity.instance.
     */
    private class TTAppDownloadListenerImpl implements TTAppDownloadListener {
        @Override
        public void onIdle() {
            mHasShowDownloadActive = false;
            Toast.makeText(AppActivity.instance, "点击图片开始下载", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!mHasShowDownloadActive) {
                mHasShowDownloadActive = true;
                Toast.makeText(AppActivity.instance, "下载中，点击图片暂停", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Toast.makeText(AppActivity.instance, "下载暂停，点击图片继续", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Toast.makeText(AppActivity.instance, "下载失败，点击图片重新下载", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Toast.makeText(AppActivity.instance, "安装完成，点击图片打开", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Toast.makeText(AppActivity.instance, "点击图片安装", Toast.LENGTH_SHORT).show();
        }
    }
}
