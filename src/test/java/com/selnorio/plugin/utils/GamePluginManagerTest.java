/*
 * One Robolectric test walks through GamePluginManager's bookkeeping: the saved plugin MD5, SDK
 * version and version code; the versioned plugin directory; version info read from an apk placed
 * there; file MD5s; and the free-space check on external storage.
 */
package com.selnorio.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class GamePluginManagerTest {
    @Test
    public void keepsThePluginsBookkeeping() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GamePluginManager.savePluginMd5(context, "abc123", "8.11.0");
        // An empty MD5 makes the whole call a no-op: neither the MD5 nor "9.0.0" is stored, as the
        // next asserts show.
        GamePluginManager.savePluginMd5(context, "", "9.0.0");
        GamePluginManager.savePluginVersionCode(context, "7");
        assertEquals("abc123", GamePluginManager.getPluginMd5(context));
        assertEquals("8.11.0", GamePluginManager.getPluginSdkVersion(context));
        assertEquals("7", GamePluginManager.getPluginVersionCode(context));
        // Unknown keys read as "", and the values are kept in a file named iqiyi_game_sdk_plugin
        // in the cache directory.
        assertEquals("", GamePluginManager.getEntry(context, "missing"));
        assertTrue(new File(context.getCacheDir(), "iqiyi_game_sdk_plugin").isFile());

        String path = GamePluginManager.getPluginPath(context);
        // The directory is named after the saved SDK version and is created by this call.
        assertEquals(context.getFilesDir() + "/selnorio/.plugin/8.11.0", path);
        assertTrue(new File(path).isDirectory());
        assertEquals("", GamePluginManager.getPluginFileVersionCode(context));
        GameConfigs.PLUGIN_FILE_NAME = "plugin";
        // Needs the build's packaged resources at target/resources.ap_; once copied in as
        // plugin.apk, its package info supplies version code "1" and version name "1.0.0".
        Files.copy(Paths.get("target/resources.ap_"), Paths.get(path, "plugin.apk"));
        assertEquals("1", GamePluginManager.getPluginFileVersionCode(context));
        assertEquals("1.0.0", GamePluginManager.getPluginFileVersionName(context));

        File file = new File(context.getCacheDir(), "hello.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("hello".getBytes("UTF-8"));
        out.close();
        assertEquals("5d41402abc4b2a76b9719d911017c592", GamePluginManager.getFileMD5(file));
        // A directory yields null rather than a hash.
        assertNull(GamePluginManager.getFileMD5(context.getCacheDir()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes total, free and available block counts; 100000 available blocks
        // passes and 100 fails, so the threshold lies between them.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 100000);
        assertTrue(GamePluginManager.isAvaiableSpace());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 100);
        assertFalse(GamePluginManager.isAvaiableSpace());
    }
}
