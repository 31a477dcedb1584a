/*
 * Holds process-wide game settings in static fields, plus small helpers for localized error text,
 * plugin paths, SDK version, a device identifier, MD5 hex strings and query-string building.
 * GAME_NAME, QIPU_ID, GAME_TYPE and OP_WAY start empty, and PingBackController fills them from the
 * game-info response. GAMEID and PLUGIN_FILE_NAME must be set before any URL or path that uses
 * them is built. getQiYiID prefers the IMEI and falls back to an MD5 of the Wi-Fi MAC address.
 */
package com.selnorio.plugin.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.iqiyi.sdk.platform.GamePlatformConstans.Country;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Map.Entry;

public class GameConfigs {
	
	public static final String GAME = "game";
	
	public static final String GET_BASE_INFO = "http://gameinfo.example/sdk/android/GameInfo/info?game_id=";
	/**
	 * VERSION is the fallback in getSdkVersion, the directory name used by
	 * GamePluginManager.getPluginPath, and the sdk_mver pingback parameter.
	 */
	public static final String VERSION = "8.11.0";


	// 游戏在平台上的基础信息，通过预埋的GAMEID通过APIS获取
	public static String GAME_NAME = "";
	public static String QIPU_ID = "";
	public static String GAME_TYPE = "";
	public static String OP_WAY = "";
	public static String GAMEID = "";
	
	/**
	 * Holds the APK name without its extension; callers append ".apk", so an empty value yields a
	 * file named just ".apk".
	 */
	public static String PLUGIN_FILE_NAME = "";
	
	public static boolean showMsgTips = true;
	
	public static boolean isDoLoginAction = false;
	
	
	/**
	 * Both timestamp methods share the "dynamic_load_configs" file, and MODE_MULTI_PROCESS lets
	 * other processes reload it; a name never stored reads back as 0.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setSoLastModifiedTime(Context context,String lastModifiedName, long lastModifiedTime) {
		SharedPreferences preferences = context.getSharedPreferences(
				"dynamic_load_configs", Context.MODE_MULTI_PROCESS);
		preferences.edit().putLong(lastModifiedName, lastModifiedTime).apply();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static long getSoLastModifiedTime(Context context,String lastModifiedName) {
		SharedPreferences preferences = context.getSharedPreferences(
				"dynamic_load_configs", Context.MODE_MULTI_PROCESS);
		return preferences.getLong(lastModifiedName, 0);
	}

	public static String getSpaceErrorString(){
		// Only Taiwan gets Traditional characters; every other country, including a null
		// defaultCountry, gets Simplified.
		if(GamePlatformConstans.defaultCountry == Country.Taiwan){
			return "SD卡存儲空間不足";
		}else{
			return "SD卡存储空间不足";
		}
	}
	
	public static String getUnPermissionString(){
		if(GamePlatformConstans.defaultCountry == Country.Taiwan){
			return "取消了授權";
		}else{
			return "取消了授权";
		}
	}
	
	public static String getPluginApkPath(Context context){
		return GamePluginManager.getPluginPath(context) + "/" + PLUGIN_FILE_NAME + ".apk";
	}
	
	public static String getSdkVersion() {
		if (TextUtils.isEmpty(GamePlatformConstans.SDKVERSION)) {
			return VERSION;
		} else {
			return GamePlatformConstans.SDKVERSION;
		}
	}
	
	public static String getQiYiID(Context context){
		String qiyiId = "";
		
		// Each lookup runs twice, once to test and once to assign; null and "" count as absent,
		// and the result is "" when both sources fail.
		if (!TextUtils.isEmpty(getPhoneImei(context))) {
			qiyiId = getPhoneImei(context);
		} else if (!TextUtils.isEmpty(getMD5MacAdress(context))) {
			qiyiId = getMD5MacAdress(context);
		} else {
			qiyiId = "";
		}
		
		return qiyiId;
	}
	
	/**
	 * 获取手机imei
	 * @param context
	 * @return
	 */
	public static String getPhoneImei(Context context){
		
	    TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    try {
	        return telephonyMgr.getDeviceId();
	    } catch (SecurityException e) {
	        // Without the phone-state permission there is no IMEI, so the MAC address is used.
	        return "";
	    }
	}
	
	/**
	 * 获取手机mac地址(wifi)
	 * @param context
	 * @return
	 */
	public static String getMD5MacAdress(Context context) {
		
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Colons are stripped and letters uppercased before hashing, so "aa:bb:cc:dd:ee:ff" is
		// hashed as "AABBCCDDEEFF".
		String macAdress = info.getMacAddress();
		if (macAdress != null){
			macAdress = macAdress.replace(":", "");
			macAdress = macAdress.toUpperCase();
		}else{
			macAdress = "";
		}
		
		return TextUtils.isEmpty(macAdress) ? "" : stringToMd5(macAdress);
	}
	
	/**
	 * 将字符串转换成md5
	 * @param str
	 * @return
	 */
	public static String stringToMd5(String str) {
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
		m.update(str.getBytes());
		byte s[] = m.digest();
		String result = "";
		for (int i = 0; i < s.length; i++) {
			int val = s[i] & 0xff;
			String val_str = Integer.toHexString(val);
			// Integer.toHexString drops leading zeros, so byte 0x0a becomes "a" and is padded to
			// "0a", keeping the 16-byte digest at 32 hex characters.
			if (val <= 15) {
				// 不超过15 补0
				val_str = "0" + val_str;
			}
			result += val_str;
		}
		return result;
	}
	
	/** 将参数信息与url拼装 **/
	public static String getUrlWithParams(String url, Map<String, String> params) {
		String encode = "UTF-8";
		StringBuilder query = new StringBuilder();
		if (params != null && params.size() > 0) {
			try {
				for (Entry<String, String> entry : params.entrySet()) {
					if (entry.getValue() != null) {
						query.append(URLEncoder.encode(entry.getKey(), encode));
						query.append('=');
						query.append(URLEncoder.encode(entry.getValue(), encode));
						query.append('&');
					}
				}
			} catch (UnsupportedEncodingException os) {
				throw new RuntimeException("Encoding not supported: " + encode, os);
			}
			if (query.length() == 0) {
				return url;
			}
			// The substring drops the trailing '&', and '?' or '&' is chosen by whether url
			// already has a query; for example "/p" with {a="1 2"} becomes "/p?a=1+2".
			if (url.indexOf("?") == -1) {
				url = url + "?" + query.substring(0, query.length() - 1);
			} else {
				url = url + "&" + query.substring(0, query.length() - 1);
			}
		}
		return url;
	}

	public static String getPluginVersion(){
		// Returns the built-in VERSION rather than getSdkVersion, so the plugin directory does not
		// change when SDKVERSION is set.
		return GameConfigs.VERSION;
	}
	
}
