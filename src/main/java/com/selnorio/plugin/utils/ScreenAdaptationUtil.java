package com.selnorio.plugin.utils;

import android.content.Context;

public class ScreenAdaptationUtil {

	/** OPPO declares its notched screens as this system feature. */
	public static boolean hasNotchInOppo(Context context) {
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}
}
