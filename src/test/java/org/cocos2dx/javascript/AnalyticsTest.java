package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iqiyi.zy.patch.JSBridge;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Checks that JSBridge.postDesignEvent reaches Umeng in two ways: through the real SDK's local
 * event store, and through a shadow that records the map passed to onEventObject.
 */
public class AnalyticsTest extends GameTest {
    @Test
    public void postsTheEventToUmeng() throws Exception {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        JSBridge.postDesignEvent("level_up", "k1:v1:k2:v2");
        // Umeng stores the session's events once the game leaves the foreground.
        game.pause().stop();
        // Polls up to 100 times at 100 ms for the SDK's database and a "level_up" row in its event
        // table, idling the main looper each round; exactly one row must be stored.
        File store = game.get().getDatabasePath("ua.db");
        long stored = 0;
        for (int i = 0; i < 100 && stored == 0; i++) {
            Thread.sleep(100);
            idle();
            if (!store.exists()) {
                continue;
            }
            SQLiteDatabase db = SQLiteDatabase.openDatabase(store.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery("select count(*) from __et where __e = ?", new String[] {"level_up"});
            cursor.moveToFirst();
            stored = cursor.getLong(0);
            db.close();
        }
        assertEquals(1, stored);
    }

    @Implements(MobclickAgent.class)
    public static class RecordingMobclickAgent {
        /**
         * Static, so it keeps every recorded event, keyed by id, for as long as the class stays
         * loaded; a repeated id replaces the earlier map.
         */
        static final Map<String, Map<String, Object>> events = new HashMap<>();

        @Implementation
        protected static void onEventObject(Context context, String eventId, Map<String, Object> map) {
            events.put(eventId, map);
        }
    }

    @Test
    @Config(shadows = RecordingMobclickAgent.class)
    public void pairsKeysWithValuesAndDropsAnOddLastKey() {
        launch(null);
        // The colon-separated string is read as key, value pairs: "k1:v1:k2:v2:k3" gives k1=v1 and
        // k2=v2, and the unpaired k3 is dropped.
        JSBridge.postDesignEvent("level_up", "k1:v1:k2:v2:k3");
        Map<String, Object> expected = new HashMap<>();
        expected.put("k1", "v1");
        expected.put("k2", "v2");
        assertEquals(expected, RecordingMobclickAgent.events.get("level_up"));
    }
}
