/*
 * Checks the device maker through Build.MANUFACTURER, ignoring case, and whether the screen has a
 * display cutout.
 */
package com.selnorio.plugin.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class RomUtil {

	public static boolean isOppo() {
		return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isMiui() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/** Whether the screen has a cutout, as Android 9 and later report it. */
	public static boolean hasNotchScreen(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return false;
		}
		// Root insets are null until the decor view is attached, so calling this before the window
		// shows returns false.
		WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
		return insets != null && insets.getDisplayCutout() != null;
	}
}
