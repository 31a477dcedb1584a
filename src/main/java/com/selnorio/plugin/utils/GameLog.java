/*
 * Writes debug and error lines to logcat, all under one fixed tag.
 */
package com.selnorio.plugin.utils;

import android.util.Log;

public class GameLog {

	private static final String TAG = "SelnorioPlugin";

	public static void log_d(String msg) {
		Log.d(TAG, msg);
	}

	public static void log_e(String msg) {
		Log.e(TAG, msg);
	}
}
