/*
 * Exercises the bridge calls that reach device services. These are a clipboard copy, a paste that
 * answers JS through an event, a 400 ms vibration, and saving an image to the album through the
 * bridge and through ImageUtils directly. Results are read back from Robolectric shadows: the
 * clipboard, the vibrator, toasts, content-resolver inserts, broadcast intents and the media
 * scanner's saved paths.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.iqiyi.zy.patch.ImageUtils;
import com.iqiyi.zy.patch.JSBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

public class DeviceServicesTest extends GameTest {
    @Test
    public void copiesAndPastesThroughTheClipboard() {
        AppActivity activity = launch(null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.clearPrimaryClip();
        // Logs are cleared so the test can show that reading an empty clipboard returns an empty
        // string and sends no script to JS.
        ShadowLog.clear();
        assertEquals("", JSBridge.clipboardToString2());
        assertEquals(Collections.emptyList(), scripts());

        // The text is it's\1 followed by a newline, chosen so that the quote, the backslash and
        // the newline all need escaping on the way to JS.
        JSBridge.stringToClipboard("it's\\1\n");
        assertEquals("it's\\1\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        JSBridge.clipboardToString2();
        // The reply reaches JS as the single-quoted literal 'it\'s\\1\n', with each of the three
        // special characters escaped.
        assertEquals(Collections.singletonList(event("CLIPBOARD_TO_STRING_NOTIFY", "'it\\'s\\\\1\\n'")), scripts());
    }

    @Test
    public void vibratesFor400Ms() {
        AppActivity activity = launch(null);
        JSBridge.vibrator();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertEquals(400, vibrator.getMilliseconds());
    }

    @Test
    public void savesImagesToTheAlbum() throws Exception {
        AppActivity activity = launch(null);
        File image = new File(activity.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[] {1, 2, 3});
        out.close();

        JSBridge.saveImageToAlbum(image.getPath());
        assertEquals("图片保存成功,请至相册查看！", ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        // Index 1 is the scan request because index 0 is the register broadcast sent at start-up.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(image.getPath(), scan.getData().getPath());
        // A null path ends in the failure toast rather than an exception escaping the bridge.
        JSBridge.saveImageToAlbum(null);
        assertEquals("图片保存失败！", ShadowToast.getTextOfLatestToast());

        ImageUtils.saveFileToAlbum(activity, image.getPath());
        // The copy lands in an appname folder under the public Pictures directory, and its length
        // of 3 matches the three bytes written above.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "appname/shot.png");
        assertEquals(3, copy.length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
        ImageUtils.sendBroadcast(activity, copy.getPath());
        assertEquals(copy.getPath(), shadowOf(activity.getApplication()).getBroadcastIntents().get(2).getData().getPath());
    }
}
