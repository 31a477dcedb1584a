/*
 * A singleton that drives two ad formats and relays each SDK callback to the JS layer as a
 * JSBridge event. One format is a rewarded video tracked by load, cache, show and reward flags;
 * the other is a full-screen interstitial. init must run first because it creates both SDK
 * objects. loadAD then prefetches, and showAD either plays a ready ad on the UI thread or starts a
 * load that plays on its own once the video is cached. onADClose reports whether a reward was
 * earned, and the codeId and fullId from the JS calls are echoed back in the events.
 */
package com.iqiyi.zy.patch;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;

public class GDTRewardVideoSDK
    implements RewardVideoADListener,
               UnifiedInterstitialADListener
{
    private static final String TAG = "GDTRewardVideoSDK";
    private static final String TAG_FULL = "GDTFullAd";
    private static final GDTRewardVideoSDK instance = new GDTRewardVideoSDK();
    public static GDTRewardVideoSDK getInstance() { return instance; }
    private RewardVideoAD rewardVideoAD = null;
    private UnifiedInterstitialAD iad;
    private static String PosID = "YOUR_GDT_REWARD_POS_ID";
    private static String FullPosID = "YOUR_GDT_FULLSCREEN_POS_ID";
    private String codeId = "";
    private String fullId = "";
    
    /**
     * Set by onADLoad and cleared before each new load; canADShow depends on it.
     */
    private boolean adLoaded = false;
    private boolean videoCached = false;
    /**
     * When true, onVideoCached plays the ad as soon as it arrives; only showAD's load path sets
     * it, and loadAD clears it.
     */
    private boolean directShowAd = false;
    /**
     * Set by onReward or onVideoComplete and cleared before each new load; onADClose reads it to
     * choose the reward status it sends to JS.
     */
    private boolean needReward = false;
    private boolean rewardAdIsShowing = false;
    
    public void init(Context context)
    {
        this.rewardVideoAD = new RewardVideoAD(context, PosID, this);
        this.adLoaded = false;
        this.videoCached = false;
        this.directShowAd = false;
        
        iad=new UnifiedInterstitialAD(AppActivity.instance, FullPosID, this);
    }
    
    /**
     * Returns false only when init has not run. Otherwise it stores codeId for later events and
     * starts a fresh load, unless a still-valid ad is already loaded, in which case that ad is
     * kept.
     */
    public boolean loadAD(String codeId, String userId)
    {
        if (this.rewardVideoAD == null) {
            return false;
        }
        this.codeId = codeId;        
        if (!this.canADShow())
        {
            this.adLoaded = false;
            this.videoCached = false;
            this.directShowAd = false;
            this.needReward = false;

            this.rewardVideoAD.loadAD();
            Log.d(TAG, "go to loadAD");
        }
        return true;
    }
    
    /**
     * An ad is playable when it is loaded, not yet shown, and at least one second before expiry,
     * compared against elapsedRealtime. Example: expiry 60000 and now 59500 give 59500 < 59000,
     * which is false, so showAD reloads instead.
     */
    private boolean canADShow()
    {
        return this.adLoaded &&
               !this.rewardVideoAD.hasShown() &&
               SystemClock.elapsedRealtime() <
               (this.rewardVideoAD.getExpireTimestamp() - 1000);
    }
    
    public void showAD()
    {
        if (canADShow())
        {
            Log.d(TAG, "go to showAD");
            // Blocks a second show until onADClose or onError clears the flag.
            if (rewardAdIsShowing) {
                return;
            }
            rewardAdIsShowing = true;
            // The SDK show call is posted to the UI thread, so showAD can be called from the game
            // thread.
            AppActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardVideoAD.showAD();
                }
            });
        }
        else
        {
            Log.d(TAG, "need first load ad");
            // Not playable, so the state is reset and a load starts with directShowAd set;
            // onVideoCached then calls back here and plays the ad.
            this.adLoaded = false;
            this.videoCached = false;
            this.directShowAd = true;
            this.needReward = false;
            
            this.rewardVideoAD.loadAD();
        }
    }
    
    /**
     * 激励视频广告被关闭
     * 广告关闭后的回调方法
     */
    @Override
    public void onADClose()
    {
        Log.d(TAG, "onADClose");
        rewardAdIsShowing = false;
        // Status 1 tells JS the reward was earned and 0 that the ad closed without it; codeId lets
        // JS match the event to its request.
        if (this.needReward) {
            JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_NEED_REWARD", "'%s','%s'", 1, this.codeId);
        } else {
            JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_NEED_REWARD", "'%s','%s'", 0, this.codeId);
        }
    }

    /**
     * 广告错误后的回调方法
     *
     * @param e : 返回的错误
     */
    @Override
    public void onError(AdError e)
    {
        Log.w(TAG, String.format(Locale.getDefault(),
                "onError, error code: %d, error msg: %s",
                e.getErrorCode(), e.getErrorMsg()));
        // Errors can come from loading or from showing, so both listeners get status 0 with the
        // error code; a failed show also clears the showing flag, so the next show can run.
        rewardAdIsShowing = false;
        JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY", "'%s','%s','%s','%s'", 0, e.getErrorCode(), e.getErrorMsg(), this.codeId);
        JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC", "'%s','%s','%s'", 0, e.getErrorCode(), this.codeId);
    }

    /**
     * 激励视频广告展示时的回调方法
     */
    @Override
    public void onADShow()
    {
        Log.d(TAG, "onADShow");
        // Status 2 marks a successful show; onError sends status 0 on the same event.
        JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY", "'%s','%s'", 2, this.codeId);
    }
    /**
     * 激励视频广告展示曝光时的回调方法
     */
    @Override
    public void onADExpose()
    {
        Log.d(TAG, "onADExpose");
    }

    /**
     * 获得激励奖励
     */
    @Override
    public void onReward()
    {
        Log.d(TAG, "onReward");
        this.needReward = true;
    }
    /**
     * 激励视频广告被点击时的回调
     */
    @Override
    public void onADClick()
    {
        Log.d(TAG, "onADClick");
    }
    /**
     * 激励视频播放完毕时的回调
     */
    @Override
    public void onVideoComplete()
    {
        // Finishing the video counts as earning the reward, the same as onReward.
        this.needReward = true;
    }

    @Override
    public void onADLoad()
    {
        this.adLoaded = true;
        // Converts the elapsedRealtime-based expiry to wall-clock time for the log: now plus the
        // milliseconds left until expiry.
        Log.d(TAG, "load ad success ! expireTime = " + new Date(System.currentTimeMillis() + rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime()));
        // Load success is reported with status 3; onVideoCached sends the same event again.
        JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC", "'%s','%s'", 3, this.codeId);
    }

    @Override
    public void onVideoCached()
    {
        this.videoCached = true;

        // This runs before the events below, so with directShowAd set the show starts before JS
        // hears that the video is cached.
        if (this.directShowAd)
        {
            this.showAD();
        }

        JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_CACHED_SUCC", "'%s','%s'", 1, this.codeId);
        JSBridge.fireAppEvent("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC", "'%s','%s'", 3, this.codeId);
        Log.d(TAG, "onVideoCached");
    }

    @Override
    public void onADLeftApplication() {
        
    }    
   
    @Override
    public void onADOpened() {
        
    }
    @Override
    public void onADReceive() {
        iad.getAdPatternType();
        Log.d(TAG_FULL, "全屏广告cached成功");
        // The full-screen load result is status 1 here and 2 in onNoAD, each sent with the fullId
        // given to loadFullscreenVideoAd.
        JSBridge.fireAppEvent("FULLSCREEN_VIDEO_LOAD_NOTIFY", "'%s','%s'", 1, fullId);
        
    }
    @Override
    public void onNoAD(AdError e) {
        Log.i(TAG_FULL,
                String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", e.getErrorCode(), e.getErrorMsg()));
        JSBridge.fireAppEvent("FULLSCREEN_VIDEO_LOAD_NOTIFY", "'%s','%s'", 2, fullId);
    }
    
    @Override
    public void onADClicked() {
        
    }    
    
    @Override
    public void onADExposure() {
        
    }
    
    @Override
    public void onADClosed() {
        // The full-screen close notice always carries status 1.
        JSBridge.fireAppEvent("FULLSCREEN_VIDEO_CLOSE_NOTIFY", "'%s'", 1);
    }
    
    /**
     * Does nothing when init has not created the interstitial; otherwise it stores fullId for the
     * load callbacks and starts the load.
     */
    public void loadFullscreenVideoAd(String codeId) {
        if (iad != null) {
            this.fullId = codeId;
            iad.setVideoPlayPolicy(2);
            iad.loadFullScreenAD();
        }
    }
    
    /**
     * Shows only an ad the SDK reports as valid, posting the call to the UI thread; otherwise
     * nothing happens and no event fires.
     */
    public void showFullscreenVideo(String codeId) {
        if (iad != null && iad.isValid()) {
            AppActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iad.showFullScreenAD(AppActivity.instance);
                }
            });
        }
    }   
}
