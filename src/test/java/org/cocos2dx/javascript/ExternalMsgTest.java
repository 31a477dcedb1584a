/*
 * Checks where the external message handed to JS comes from. A view link's query wins over a msg
 * extra. A link without a query still yields room=7 from the earlier launch. An intent without a
 * link passes its msg extra. It also checks that the bridge can hide the custom splash dialog.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.iqiyi.zy.patch.JSBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ExternalMsgTest extends GameTest {
    private static String externalMsg(Intent intent) {
        launch(intent);
        JSBridge.appInitComplete();
        idle();
        // The message script is second from last because one more script follows it once init
        // completes.
        return scripts().get(scripts().size() - 2);
    }

    @Test
    public void takesTheLinkQueryOrTheMsgExtraAndHidesOnRequest() {
        assertEquals("GameApp.externalMsg = 'room=7';cc.log('externalMsg:'+GameApp.externalMsg);",
                externalMsg(new Intent(Intent.ACTION_VIEW, Uri.parse("zjwdnr://join?room=7")).putExtra("msg", "ignored")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        JSBridge.hideCustemSplashScreen();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(externalMsg(new Intent(Intent.ACTION_VIEW, Uri.parse("zjwdnr://join"))).startsWith("GameApp.externalMsg = 'room=7';"));
        assertTrue(externalMsg(new Intent().putExtra("msg", "from app")).startsWith("GameApp.externalMsg = 'from app';"));
    }
}
