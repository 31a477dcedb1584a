/*
 * Launches the game activity with an accelerometer present and checks what start-up wires
 * together. It checks the splash dialog and its drawable, and the script that marks the SDK build
 * for JS. It also checks the keep-screen-on flag, a single sensor listener, a connectivity
 * receiver, the started network service, a ready reward-video SDK and the first broadcast. It then
 * checks that the back key reaches JS as an event, and that a launch with an empty GAME_ID shows
 * the plugin-failure toast instead.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.WindowManager;


import com.iqiyi.zy.patch.GDTRewardVideoSDK;
import com.iqiyi.zy.patch.NetworkStateService;
import com.iqiyi.zy.zjwdnr.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class AppActivityTest extends GameTest {
    @Test
    public void startsTheGame() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before launch so the activity finds it when it registers; the
        // listener count of 1 below relies on it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppActivity activity = launch(null);

        Dialog splash = ShadowDialog.getLatestDialog();
        Log.i("Start", "splash dialog showing: " + splash.isShowing());
        assertTrue(splash.isShowing());
        assertEquals(R.drawable.splash, shadowOf(splash.findViewById(R.id.splash).getBackground()).getCreatedFromResId());
        assertTrue(scripts().contains("GameApp.is_iqiyi_android_sdk = true"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(1, shadowOf(sensors).getListeners().size());
        assertFalse(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        assertEquals(NetworkStateService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(GDTRewardVideoSDK.getInstance().loadAD("code", "user"));
        // Index 0 works only because nothing else has been broadcast earlier in this test, so the
        // register intent is the first broadcast the app sends.
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());

        activity.onBackPressed();
        assertFired("NATIVE_BACK_PRESSED", null);

        // GAME_ID is static, so this change outlives the test; the second launch shows that an
        // empty id ends start-up with the failure toast.
        AppActivity.GAME_ID = "";
        launch(null);
        assertEquals("插件初始化失败，请联系客服.", ShadowToast.getTextOfLatestToast());
    }
}
