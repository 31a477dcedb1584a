/*
 * Drives TTAds and checks the events and toasts it sends to JS. It covers the normal load, show
 * and reward sequence for reward and fullscreen videos, and the errors for an empty code id. It
 * checks that a loaded ad shows once even when show is called twice, on the main thread or on
 * another thread. It also checks that a bar click changes the reward event only for the video it
 * happened on. The field helper reads private state by reflection to reach the listener a manager
 * registered.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.iqiyi.zy.patch.TTAdSdkManager;
import com.iqiyi.zy.patch.TTAds;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PangleTest extends GameTest {
    @Test
    public void videosLoadShowAndOfferTheirApp() {
        launch(null);
        ShadowLog.clear();
        TTAds.getInstance().loadRewardAd("p1", "user");
        idle();
        // Loading shows this toast; with one more toast later in the run, the test expects two in
        // all.
        assertEquals("点击图片开始下载", ShadowToast.getTextOfLatestToast());
        TTAds.getInstance().showRewardAd("p1");
        idle();
        TTAds.getInstance().loadFullscreenVideo("p2");
        idle();
        TTAds.getInstance().showFullscreenVideo("p2");
        idle();
        assertEquals(Arrays.asList(event("TTAD_REWARD_REWARDVIDEO_CACHED_SUCC", "'1','p1'"), event("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC", "'3','p1'"),
                event("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY", "'2','p1'"), event("TTAD_REWARD_REWARDVIDEO_NEED_REWARD", "'1','1','p1'"),
                event("FULLSCREEN_VIDEO_LOAD_NOTIFY", "'1','p2'"), event("FULLSCREEN_VIDEO_CLOSE_NOTIFY", "'1'")), scripts());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void errorsCarryTheManagersCodeIdAndAnAdShowsOnce() throws Exception {
        launch(null);
        ShadowLog.clear();
        TTAds.getInstance().loadRewardAd("", "user");
        TTAds.getInstance().loadFullscreenVideo("");
        idle();
        // Each empty code id fails twice over: first as a show event with the code 20001 and a
        // message, then as a load event with the code alone.
        assertEquals(Arrays.asList(event("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY", "'0','20001','no ad for an empty code id',''"),
                event("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC", "'0','20001',''"),
                event("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY", "'0','20001','no ad for an empty code id',''"),
                event("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC", "'0','20001',''")), scripts());

        TTAds.getInstance().loadRewardAd("p3", "user");
        idle();
        TTAds.getInstance().showRewardAd("p3");
        // The second show finds the ad already used, so only one show event appears.
        TTAds.getInstance().showRewardAd("p3");
        idle();
        assertEquals(1, Collections.frequency(scripts(), event("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY", "'2','p3'")));

        TTAds.getInstance().loadRewardAd("p3", "user");
        TTAds.getInstance().loadFullscreenVideo("p3");
        idle();
        // Shows made from another thread run at the idle that follows.
        onEngineThread(() -> {
            TTAds.getInstance().showRewardAd("p3");
            TTAds.getInstance().showRewardAd("p3");
            TTAds.getInstance().showFullscreenVideo("p3");
            TTAds.getInstance().showFullscreenVideo("p3");
        });
        idle();
        // The count of 2 includes the earlier p3 show, so each kind of ad still showed only once
        // here.
        assertEquals(2, Collections.frequency(scripts(), event("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY", "'2','p3'")));
        assertEquals(1, Collections.frequency(scripts(), event("FULLSCREEN_VIDEO_CLOSE_NOTIFY", "'1'")));
    }

    @Test
    public void aBarClickCountsForItsOwnVideoOnly() throws Exception {
        launch(null);
        TTAdSdkManager manager = TTAds.getInstance().getAdManager("p4");
        TTAds.getInstance().loadRewardAd("p4", "user");
        idle();
        ((TTRewardVideoAd.RewardAdInteractionListener) field(field(manager, "mttRewardVideoAd"), "listener")).onAdVideoBarClick();
        TTAds.getInstance().showRewardAd("p4");
        idle();
        // With the click, the reward event's middle argument is '2' instead of the '1' seen
        // without it.
        assertFired("TTAD_REWARD_REWARDVIDEO_NEED_REWARD", "'1','2','p4'");
        TTAds.getInstance().loadRewardAd("p4", "user");
        idle();
        TTAds.getInstance().showRewardAd("p4");
        idle();
        // A fresh load for the same code id goes back to '1', so the click did not carry over to
        // the new video.
        assertEquals(event("TTAD_REWARD_REWARDVIDEO_NEED_REWARD", "'1','1','p4'"), scripts().get(scripts().size() - 1));
    }
}
