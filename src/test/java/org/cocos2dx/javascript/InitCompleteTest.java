/*
 * Launches from a view link, completes app init through the bridge and checks the report dialog's
 * title and text. It checks the scripts that hand the link's query and the channel id to JS.
 * Finally it waits for the report, and then the splash, to close on their own.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.iqiyi.zy.patch.JSBridge;
import com.iqiyi.zy.zjwdnr.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InitCompleteTest extends GameTest {
    @Test
    public void showsTheReportThenHandsLinkAndChannelToJs() throws Exception {
        // The query decodes to it's\me plus a newline, which the script must carry as it\'s\\me\n
        // inside single quotes.
        AppActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("zjwdnr://invite?from=it's%5Cme%0A")));
        Dialog splash = ShadowDialog.getLatestDialog();
        JSBridge.appInitComplete();
        idle();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        assertEquals(activity.getString(R.string.string_report_titile), ((TextView) report.findViewById(R.id.textView2)).getText().toString());
        assertEquals(activity.getString(R.string.string_report), ((TextView) report.findViewById(R.id.textView)).getText().toString());
        assertTrue(scripts().contains("GameApp.externalMsg = 'from=it\\'s\\\\me\\n';cc.log('externalMsg:'+GameApp.externalMsg);"));
        assertTrue(scripts().contains("GameApp.channelId= 'pps_zjwdnr';cc.log('GameApp.channelId:'+GameApp.channelId);"));

        // The loop sleeps and idles in 100 ms steps for at most 100 rounds, about ten seconds, so
        // a dismissal that waits on real time is picked up.
        for (int i = 0; i < 100 && report.isShowing(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(report.isShowing());
        assertFalse(splash.isShowing());
    }
}
