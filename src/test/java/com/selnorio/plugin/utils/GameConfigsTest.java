/*
 * Robolectric checks of GameConfigs' static helpers: device id, SDK version, stored times, plugin
 * path, URL building, MD5 and localized messages. Several steps assign public statics (SDKVERSION,
 * PLUGIN_FILE_NAME, defaultCountry), and later asserts depend on those writes, so the order of
 * statements matters.
 */
package com.selnorio.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.iqiyi.sdk.platform.GamePlatformConstans;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GameConfigsTest {
    @Test
    public void computesIdsVersionsAndPaths() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("867530912345678");
        // Without the phone-state permission the id is a 32-character hex string rather than the
        // IMEI; with the permission, the IMEI comes back as set.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("ab:cd:ef:01:02:03");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("4a18cf8d745327f1f26063ae3530a57e", GameConfigs.getQiYiID(context));
        shadowOf(telephony).setReadPhoneStatePermission(true);
        assertEquals("867530912345678", GameConfigs.getQiYiID(context));

        // Must run before SDKVERSION is cleared: with the constant's starting value the result
        // carries a "v" prefix, and once it is empty the bare "8.11.0" is returned.
        assertEquals("v8.11.0", GameConfigs.getSdkVersion());
        GamePlatformConstans.SDKVERSION = "";
        assertEquals("8.11.0", GameConfigs.getSdkVersion());
        GameConfigs.setSoLastModifiedTime(context, "libgame.so", 1234L);
        assertEquals(1234L, GameConfigs.getSoLastModifiedTime(context, "libgame.so"));
        // Times are stored per file name; an unknown name reads as 0.
        assertEquals(0L, GameConfigs.getSoLastModifiedTime(context, "libother.so"));
        GameConfigs.PLUGIN_FILE_NAME = "plugin";
        // The path is the plugin directory plus "/", PLUGIN_FILE_NAME and ".apk".
        assertEquals(GamePluginManager.getPluginPath(context) + "/plugin.apk", GameConfigs.getPluginApkPath(context));
    }

    @Test
    public void encodesUrlParamsPadsMd5AndSpeaksTheCountrysScript() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a b", "x&y");
        params.put("skipped", null);
        params.put("c", "1");
        // Keys and values are form-encoded (space to "+", "&" to "%26"), null values are dropped,
        // insertion order is kept, and "&" is used to join when the URL already has a query.
        assertEquals("http://h/p?a+b=x%26y&c=1", GameConfigs.getUrlWithParams("http://h/p", params));
        assertEquals("http://h/p?z=1&a+b=x%26y&c=1", GameConfigs.getUrlWithParams("http://h/p?z=1", params));
        // An empty map leaves the URL unchanged, with no "?" added.
        assertEquals("http://h/p", GameConfigs.getUrlWithParams("http://h/p", Collections.<String, String>emptyMap()));
        // Expects the lowercase hex of the MD5 digest of "a".
        assertEquals("0cc175b9c0f1b6a831c399e269772661", GameConfigs.stringToMd5("a"));

        assertEquals("SD卡存储空间不足", GameConfigs.getSpaceErrorString());
        assertEquals("取消了授权", GameConfigs.getUnPermissionString());
        // Setting the default country to Taiwan switches the same messages to traditional
        // characters.
        GamePlatformConstans.defaultCountry = GamePlatformConstans.Country.Taiwan;
        assertEquals("SD卡存儲空間不足", GameConfigs.getSpaceErrorString());
        assertEquals("取消了授權", GameConfigs.getUnPermissionString());
    }
}
