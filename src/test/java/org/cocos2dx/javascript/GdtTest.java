/*
 * Drives GDTRewardVideoSDK through JSBridge and checks the events it fires back to JS. The normal
 * paths are a rewarded video that loads, caches, shows and rewards, and a fullscreen video that
 * loads and closes. The edge cases are showing before loading, showing near and past the validity
 * window, closing without the reward, showing from another thread, and an empty position id.
 * Position ids are private statics, so setPosId replaces them by reflection and each test sets
 * them back at its end.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.iqiyi.zy.patch.GDTRewardVideoSDK;
import com.iqiyi.zy.patch.JSBridge;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GdtTest extends GameTest {
    private static void setPosId(String name, String value) throws Exception {
        Field field = GDTRewardVideoSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        // The field is static, so null is passed as the owner, and the new value remains in place
        // after this launch.
        field.set(null, value);
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() {
        launch(null);
        ShadowLog.clear();
        JSBridge.TTADRewardLoadAD("c1", "uuid");
        idle();
        // A load fires the success event twice, once before and once after the cached event.
        assertEquals(Arrays.asList(event("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC", "'3','c1'"), event("TTAD_REWARD_REWARDVIDEO_CACHED_SUCC", "'1','c1'"),
                event("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC", "'3','c1'")), scripts());
        JSBridge.TTADRewardShowAD("uuid");
        idle();
        assertFired("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY", "'2','c1'");
        assertFired("TTAD_REWARD_REWARDVIDEO_NEED_REWARD", "'1','c1'");
    }

    @Test
    public void fullScreenVideoLoadsAndCloses() throws Exception {
        launch(null);
        JSBridge.FullscreenVideoAdLoad("f1");
        idle();
        assertFired("FULLSCREEN_VIDEO_LOAD_NOTIFY", "'1','f1'");
        JSBridge.FullscreenVideoAdShow("f1");
        idle();
        assertFired("FULLSCREEN_VIDEO_CLOSE_NOTIFY", "'1'");

        setPosId("FullPosID", "");
        launch(null);
        JSBridge.FullscreenVideoAdLoad("f2");
        JSBridge.FullscreenVideoAdShow("f2");
        idle();
        assertFired("FULLSCREEN_VIDEO_LOAD_NOTIFY", "'2','f2'");
        // With an empty FullPosID the load reports '2' and the show adds no close event, so the
        // close from the first half still appears once.
        assertEquals(1, Collections.frequency(scripts(), event("FULLSCREEN_VIDEO_CLOSE_NOTIFY", "'1'")));
        setPosId("FullPosID", "YOUR_GDT_FULLSCREEN_POS_ID");
    }

    @Test
    public void showBeforeLoadExpiryUnearnedRewardAndErrors() throws Exception {
        launch(null);
        JSBridge.TTADRewardShowAD("uuid");
        idle();
        // Showing before any load still asks JS to reward with '1'; only the prefix up to the code
        // id is compared.
        assertTrue(scripts().get(scripts().size() - 1).startsWith(event("TTAD_REWARD_REWARDVIDEO_NEED_REWARD", "'1',").replace(");", "")));

        JSBridge.TTADRewardLoadAD("c2", "uuid");
        idle();
        idleFor(RewardVideoAD.VALID_MILLIS - 1000);
        JSBridge.TTADRewardShowAD("uuid");
        idle();
        // The load alone fires LOAD_SUCC twice, as in the first test, so a count of 4 means the
        // show 1000 ms before VALID_MILLIS loaded again; in the c3 case, 1001 ms before, the count
        // stays at 2.
        assertEquals(4, Collections.frequency(scripts(), event("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC", "'3','c2'")));

        JSBridge.TTADRewardLoadAD("c3", "uuid");
        idle();
        idleFor(RewardVideoAD.VALID_MILLIS - 1001);
        // Closing the ad directly, before any show, reports the reward as '0' for c3.
        GDTRewardVideoSDK.getInstance().onADClose();
        assertFired("TTAD_REWARD_REWARDVIDEO_NEED_REWARD", "'0','c3'");
        JSBridge.TTADRewardShowAD("uuid");
        idle();
        assertEquals(2, Collections.frequency(scripts(), event("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC", "'3','c3'")));
        assertFired("TTAD_REWARD_REWARDVIDEO_NEED_REWARD", "'1','c3'");

        JSBridge.TTADRewardLoadAD("c5", "uuid");
        idle();
        idleFor(RewardVideoAD.VALID_MILLIS - 1001);
        onEngineThread(() -> JSBridge.TTADRewardShowAD("uuid"));
        // The show from the other thread runs only at the idle below, after SystemClock.sleep has
        // moved Robolectric's clock 2000 ms on, so by then the ad is past VALID_MILLIS and the
        // show reports the expiry error.
        SystemClock.sleep(2000);
        idle();
        assertFired("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY", "'0','5005','the ad has expired','c5'");
        JSBridge.TTADRewardShowAD("uuid");
        idle();
        assertFired("TTAD_REWARD_REWARDVIDEO_NEED_REWARD", "'1','c5'");

        setPosId("PosID", "");
        launch(null);
        JSBridge.TTADRewardLoadAD("c4", "uuid");
        idle();
        // An empty PosID fails the load with 5004, and the failure is reported through both the
        // show event and the load event.
        assertFired("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY", "'0','5004','no ad for an empty position id','c4'");
        assertFired("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC", "'0','5004','c4'");
        setPosId("PosID", "YOUR_GDT_REWARD_POS_ID");
    }
}
