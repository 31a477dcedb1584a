// Stand-in for the platform's device id helper: each id is an MD5 of the device's own facts.
package org.qiyi.video;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

public class DeviceId {
    private static String md5(Context context, String facts) throws Exception {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] digest = MessageDigest.getInstance("MD5").digest((androidId + facts).getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    public static String getBaseIQID(Context context) throws Exception {
        return md5(context, Build.MANUFACTURER + Build.MODEL);
    }

    public static String getIQID(Context context) throws Exception {
        return md5(context, Build.FINGERPRINT);
    }

    public static String getRID(Context context) throws Exception {
        return md5(context, context.getPackageName());
    }
}
