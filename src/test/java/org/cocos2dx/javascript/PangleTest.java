package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.iqiyi.zy.patch.TTAds;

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

    @Test
    public void errorsCarryTheManagersCodeIdAndAnAdShowsOnce() {
        launch(null);
        ShadowLog.clear();
        TTAds.getInstance().loadRewardAd("", "user");
        TTAds.getInstance().loadFullscreenVideo("");
        idle();
        assertEquals(Arrays.asList(event("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY", "'0','20001','no ad for an empty code id',''"),
                event("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC", "'0','20001',''"),
                event("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY", "'0','20001','no ad for an empty code id',''"),
                event("TTAD_REWARD_REWARDVIDEO_LOAD_SUCC", "'0','20001',''")), scripts());

        TTAds.getInstance().loadRewardAd("p3", "user");
        idle();
        TTAds.getInstance().showRewardAd("p3");
        TTAds.getInstance().showRewardAd("p3");
        idle();
        assertEquals(1, Collections.frequency(scripts(), event("TTAD_REWARD_REWARDVIDEO_SHOW_NOTIFY", "'2','p3'")));
    }
}
