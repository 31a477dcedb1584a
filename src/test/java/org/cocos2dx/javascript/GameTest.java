/*
 * Base for the game tests. launch builds and sets up AppActivity under Robolectric, and the other
 * helpers run posted work, advance the clock, or call in from a second thread. scripts reads back
 * every script handed to the JS bridge, which Robolectric captures as log lines under the bridge's
 * tag. event builds the exact DataCenter.fire script that a native event produces, so tests
 * compare scripts as strings.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Launches the game as Android does and reads what it hands the engine. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected static AppActivity launch(Intent intent) {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        // Idling after setup runs the work the activity posted while starting, so callers see the
        // finished start-up.
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward and runs what falls due, so tests reach time-based
     * expiry without waiting for real.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Calls in from another thread, as the engine's GL thread does. */
    protected static void onEngineThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    protected static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // This returns every entry captured for the tag so far, so tests call ShadowLog.clear
        // first when they want only their own scripts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    protected static String event(String name, String args) {
        // For example, event("X", "'1'") gives
        // GameApp.IQY.DataCenter.fire(GameApp.IQY.CenterConfig.X, '1'); and null args drops both
        // the comma and the argument.
        return "GameApp.IQY.DataCenter.fire(GameApp.IQY.CenterConfig." + name + (args == null ? "" : ", " + args) + ");";
    }

    protected static void assertFired(String name, String args) {
        // The full script list is the failure message, so a miss shows everything that was sent.
        assertTrue(scripts().toString(), scripts().contains(event(name, args)));
    }
}
