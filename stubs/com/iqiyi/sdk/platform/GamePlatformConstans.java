// Stand-in for the platform SDK's constants (sign-in and billing service).
package com.iqiyi.sdk.platform;

public class GamePlatformConstans {
    public enum Country { Mainland, Taiwan }

    public static Country defaultCountry = Country.Mainland;
    public static String SDKVERSION = "v8.11.0";
    public static boolean DEBUG = false;
}
