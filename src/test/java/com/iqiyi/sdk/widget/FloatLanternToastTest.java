/*
 * Robolectric tests of the lantern banner, built on GameTest's launch and idle helpers. Each show
 * call launches the game and builds messages whose msgIds count up from m0 and whose content is
 * "content of " plus the title. A message counts as read when a "lantern news read " log line
 * under the GamePlatform tag names its id.
 */
package com.iqiyi.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.iqiyi.sdk.service.aidl.LanternNewsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class FloatLanternToastTest extends GameTest {
    private AppActivity activity;
    private FloatLanternToast banner;

    private void show(String... titles) {
        activity = launch(null);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        List<LanternNewsModel> news = new ArrayList<>();
        for (String title : titles) {
            LanternNewsModel model = new LanternNewsModel();
            model.msgId = "m" + news.size();
            model.title = title;
            model.content = "content of " + title;
            news.add(model);
        }
        FloatLanternToast.showLanternToast(activity, news);
        // The banner is read back through getInstance, so the test relies on this returning the
        // object that showLanternToast put on screen.
        banner = FloatLanternToast.getInstance(activity, news);
    }

    private static List<String> read() {
        List<String> read = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GamePlatform")) {
            if (item.msg.startsWith("lantern news read ")) {
                read.add(item.msg.substring("lantern news read ".length()));
            }
        }
        return read;
    }

    private void assertHidden() {
        assertFalse(FloatLanternToast.mShowMsgBoxToast);
        assertFalse(banner.mRlToast.isAttachedToWindow());
    }

    @Test
    public void scrollsEachTitleMarksItReadThenHides() {
        show("<b>first</b>", "second");
        idle();
        assertTrue(banner.mRlToast.isAttachedToWindow());
        // The HTML title is shown without its tags; toString drops the bold styling.
        assertEquals("first", banner.textInfo.getText().toString());
        // After 3000 ms the second title shows and only the first is marked read; after another
        // 3000 ms both are read and the banner is gone.
        idleFor(3000);
        assertEquals("second", banner.textInfo.getText().toString());
        assertEquals(Collections.singletonList("m0"), read());
        idleFor(3000);
        assertEquals(Arrays.asList("m0", "m1"), read());
        assertHidden();
    }

    @Test
    public void tapOpensTheMessageAndCloseHides() {
        show("first", "second");
        idle();
        banner.textInfo.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LanterToastContentDialog);
        // The dialog's content frame holds the TextView from setContentView as its first child,
        // showing the first title and its content.
        assertEquals("first\ncontent of first", ((TextView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        assertHidden();

        show("third");
        idle();
        // Child 1 of the banner layout is tapped here as its close control.
        banner.mRlToast.getChildAt(1).performClick();
        // msgIds restart with each show, so the second "m0" is "third", closed without being
        // opened; "second" was never marked read after the tap hid the banner.
        assertEquals(Arrays.asList("m0", "m0"), read());
        assertHidden();
    }
}
