/*
 * Tracks the plugin APK's location and its bookkeeping. A Properties file named GAME_PLUGIN in the
 * cache directory stores the plugin's MD5, SDK version and version code; each read reloads the
 * whole file, and each saveEntry rewrites it. Paths come from the app's files directory plus
 * GameConfigs.PLUGIN_FILE_NAME, under a per-version directory or, in DEBUG, a fixed "test" one.
 * Version code and name are read from the APK itself through PackageManager. It also checks free
 * external storage and computes a file's hex MD5.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.iqiyi.sdk.platform.GamePlatformConstans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Properties;

public class GamePluginManager {

	public static final String SDK_PLUGIN_NAME = "com.selnorio.sdk";

	private static final String GAME_PLUGIN = "iqiyi_game_sdk_plugin";

	private static final String MD5 = "md5";
	
	private static final String SDKVERSION = "sdkVersion";
	
	private static final String PLUGIN_FILE_VERSION_CODE = "plugin_file_version_code";
	
	public static final int FREE_MB = 20;
	
	// Kept in the app's private files, where no other app can swap the plugin package.
	private static final String PLUGIN_PATH = "/selnorio/.plugin";
	
	
	public static boolean isAvaiableSpace(){
	    boolean hasSpace = false;
	    
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        String sdcard = Environment.getExternalStorageDirectory().getPath();
	        StatFs statFs = new StatFs(sdcard);
	        long blockSize = statFs.getBlockSize();
	        long blocks = statFs.getAvailableBlocks();
	        // Both factors are long, so the product cannot overflow int. Integer division
	        // truncates, so 20.9 MB free becomes 20 and fails the strict > FREE_MB test.
	        long availableSpare = (blocks * blockSize)/(1024*1024);
	        
	        if(availableSpare > FREE_MB){// MB
	            hasSpace = true;
	        }   
	    }   
	    
	    return hasSpace;
	}
	
	private static Properties get(Context context) {
        Properties props = new Properties();
        // A missing or unreadable file is only logged and yields an empty Properties, so every key
        // then reads as absent.
        try (FileInputStream fis = new FileInputStream(new File(context.getCacheDir(), GAME_PLUGIN))) {
            props.load(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return props;
    }
	 
    private static void setProps(Context context, Properties p) {
        try (FileOutputStream fos = new FileOutputStream(new File(context.getCacheDir(), GAME_PLUGIN))) {
            p.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading before storing keeps the other keys, because setProps overwrites the whole file. The
     * class lock serializes concurrent saves so they don't drop each other's key. Properties
     * rejects a null value with a NullPointerException.
     */
    public synchronized static void saveEntry(Context context, String key, String value) {
        Properties props = get(context);
        props.setProperty(key, value);
        setProps(context, props);
    }
    
    public static String getEntry(Context context, String key) {
        Properties props = get(context);
		if (props == null) {
			return "";
		}
		if (TextUtils.isEmpty(props.getProperty(key))) {
			return "";
		}
		return props.getProperty(key);
	}
    
    public static void savePluginMd5(Context context, String md5, String ver) {
    	// An empty md5 stores nothing, the version included. Otherwise the two keys are written by
    	// two separate saves.
    	if (TextUtils.isEmpty(md5)) {
    		return;
    	}
		saveEntry(context, MD5, md5);
		saveEntry(context, SDKVERSION, ver);
	}
    
    public static void savePluginVersionCode(Context context, String versionCode) {
    	saveEntry(context, PLUGIN_FILE_VERSION_CODE, versionCode);
	}
    
    public static String getPluginVersionCode(Context context) {
    	String code = getEntry(context, PLUGIN_FILE_VERSION_CODE);
    	if (TextUtils.isEmpty(code)) {
    		return "";
    	}
    	return code;
	}
    
    public static String getPluginFileVersionCode(Context context) {
    	String plugin_path = getPluginPath(context) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk";
    	
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
				plugin_path,
				PackageManager.GET_ACTIVITIES); 
		// getPackageArchiveInfo returns null when the file is missing or can't be parsed as an
		// APK, and that case yields "".
		if (info == null) {
			return "";
		}
		return String.valueOf(info.versionCode);
	}
    
    public static String getPluginFileVersionName(Context context)  {
    	String plugin_path = getPluginPath(context) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk";
    	
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
				plugin_path,
				PackageManager.GET_ACTIVITIES); 
		if (info == null) {
			return "";
		}
		return String.valueOf(info.versionName);
	}
    
    public static String getPluginPath(Context context) {
    	// With VERSION "8.11.0" this gives <filesDir>/selnorio/.plugin/8.11.0; in DEBUG the last
    	// part is "test". The directory is created on demand, and the result of mkdirs is not
    	// checked.
    	String plugin_path = context.getFilesDir() + PLUGIN_PATH + "/" + GameConfigs.getPluginVersion();
    	if (GamePlatformConstans.DEBUG) {
			plugin_path = context.getFilesDir() + PLUGIN_PATH + "/test";
		}
		File file = new File(plugin_path);
		if (!file.exists()) {
			file.mkdirs();
		}
    	return plugin_path;
	}
    
    public static String getPluginMd5(Context context) {
    	String md5 = getEntry(context, MD5);
    	if (TextUtils.isEmpty(md5)) {
    		return "";
    	}
    	return md5;
	}
    
    public static String getPluginSdkVersion(Context context) {
    	String ver = getEntry(context, SDKVERSION);
    	if (TextUtils.isEmpty(ver)) {
    		return "";
    	}
    	return ver;
	}
    
    /**
     * 获取文件MD5信息
     * @param file
     * @return
     */
	public static String getFileMD5(File file){
    	
		// Returns null rather than "" for a non-file path and for any read or digest error. The
		// file is read in 1 KB chunks, and hex padding works as in GameConfigs.stringToMd5.
		if(!file.isFile()){
			return null;
		}
		
		MessageDigest digest = null;
		byte buffer[] = new byte[1024];
		int len;
		try (FileInputStream in = new FileInputStream(file)) {
			digest = MessageDigest.getInstance("MD5");
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		byte[] s = digest.digest();
		String result = "";
		for (int i = 0; i < s.length; i++) {
			int val = s[i] & 0xff;
			String val_str = Integer.toHexString(val);
			if (val <= 15) {
				// 不超过15 补0
				val_str = "0" + val_str;
			}
			result += val_str;
		}
		return result;
    }
}
