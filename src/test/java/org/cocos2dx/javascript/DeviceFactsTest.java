/*
 * Checks the device facts the JS bridge reports: phone id, wifi state, version, model, maker,
 * which bridge methods exist, and the emulator guess. The emulator guess depends on accelerometer
 * samples, so one test replays a fixed series and checks the verdict after each sample. Another
 * test launches without the phone-state permission and expects a fixed id and a warning toast.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.iqiyi.zy.patch.GameCommon;
import com.iqiyi.zy.patch.JSBridge;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class DeviceFactsTest extends GameTest {
    @Test
    public void reportsTheDevicesFacts() {
        Context app = RuntimeEnvironment.getApplication();
        // The permission is granted before launch; without it the id comes back as the fixed
        // string checked in the last test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530912345678");
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setManufacturer("Google");
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        launch(null);

        assertEquals("867530912345678", JSBridge.venderId());
        assertEquals("867530912345678", GameCommon.getInstance().getIMEI());
        assertFalse(JSBridge.isWifiEnabled());
        assertEquals("1.0.0", JSBridge.getVersionName());
        assertEquals("Pixel 9", JSBridge.getDeviceModel());
        assertEquals("Google", JSBridge.getDeviceManufacturer());
        assertTrue(JSBridge.methodIsExist("shareWX"));
        assertFalse(JSBridge.methodIsExist("shareQQ"));
        // No accelerometer samples have been sent here, and fewer than three samples count as an
        // emulator.
        assertTrue(JSBridge.isAndroidEmulator());
    }

    @Test
    public void emulatorIsFewerThanThreeSamplesOrThreeLikeTheFirst() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        launch(null);
        // Trace: after samples 1 and 2 there are fewer than three, so true. After sample 3 only
        // one sample, the first itself, equals the first, so false. Sample 4 makes two copies,
        // still false. Sample 5 makes three samples like the first, so true again.
        float[][] samples = {{0f, 9.81f, 0f}, {0.1f, 9.8f, 0f}, {0.2f, 9.7f, 0.1f}, {0f, 9.81f, 0f}, {0f, 9.81f, 0f}};
        boolean[] emulator = {true, true, false, false, true};
        for (int i = 0; i < samples.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, samples[i]).build());
            assertEquals("after sample " + i, emulator[i], JSBridge.isAndroidEmulator());
        }
    }

    @Test
    public void imeiWithoutPermissionWarnsAndIsFixed() {
        launch(null);
        assertEquals("00000000000000000000000000000000000000000", GameCommon.getInstance().getIMEI());
        assertEquals("游戏需要打开获取手机信息的权限，否则将无法正常游戏！", ShadowToast.getTextOfLatestToast());
    }
}
