/*
 * Runs every startup step in onCreate, in a fixed order: GameCommon's setup, then the SelnoRio SDK
 * with GAME_ID, the reward-video SDK, WeChat's API and receiver, and finally Umeng with the
 * channel id.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.iqiyi.zy.patch.GDTRewardVideoSDK;
import com.iqiyi.zy.patch.GameCommon;
import com.iqiyi.zy.patch.SelnoRio;
import com.iqiyi.zy.patch.WXSDKCommon;
import com.selnorio.plugin.utils.GameUtils;
import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity, which Android launches. It sets instance first, since every native part
 * reads it, then starts those parts before JS calls JSBridge.appInitComplete.
 */
public class AppActivity extends Cocos2dxActivity
{
    public static AppActivity instance;
    /**
     * Not final: tests set it to "" before launch and then call initSDK themselves.
     */
    public static String GAME_ID = "YOUR_GAME_ID";
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        GameCommon gameCommon = GameCommon.getInstance();
        gameCommon.showSplash();
        gameCommon.getExternalMsg();
        gameCommon.getChannelId();
        gameCommon.setKeepScreenOn();
        gameCommon.disableConnectionReuseIfNecessary();
        gameCommon.initCalAccelerValue();
        SelnoRio.getInstance().initSDK(GAME_ID);
        GDTRewardVideoSDK.getInstance().init(this);
        WXSDKCommon.getInstance().init(WXSDKCommon.APP_ID);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity.
        WXSDKCommon.getInstance().registerWXReceiver();
        UMConfigure.init(this, UMENG_APP_KEY, GameUtils.getSourceId(this), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so Back does not finish the activity; GameCommon decides what
        // happens.
        GameCommon.getInstance().onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        WXSDKCommon.getInstance().unregisterWXReceiver();
        super.onDestroy();
    }
}
