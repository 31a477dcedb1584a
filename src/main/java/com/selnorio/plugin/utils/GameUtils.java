/*
 * Static reads of device facts: the Build model, the release string, and the channel id from a
 * properties asset, which AppActivity passes to Umeng.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GameUtils {

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** The channel's qudaoId from the packet id asset, "pps_test" when it names none. */
	public static String getSourceId(Context context) {
		Properties props = new Properties();
		try {
			InputStream is = context.getAssets().open("zConfig/pps_packetid.properties");
			props.load(is);
			is.close();
		} catch (IOException e) {
			GameLog.log_e(e.toString());
		}
		return props.getProperty("qudaoId", "pps_test");
	}
}
