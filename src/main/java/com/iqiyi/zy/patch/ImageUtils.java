/*
 * Copies an image file into a fixed app folder under the shared Pictures directory and asks the
 * media scanner to index it so it shows up in the gallery. saveFileToAlbum runs the steps in
 * order: check the source, create the folder, copy, then scan. sendBroadcast is a separate,
 * broadcast-based way to request the same indexing for any path.
 */
package com.iqiyi.zy.patch;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Built once when the class loads. Every copy lands directly in this folder, with no
     * subfolders.
     */
    private static final String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "appname";

    public static void saveFileToAlbum(Context context, String path)
    {
        // A null or empty path, or a missing file, returns silently with nothing copied or
        // scanned.
        if(TextUtils.isEmpty(path)) return;

        File srcFile = new File(path);
        if(!srcFile.exists()) return;
        createDirIfNotExist();
        // Keeps the source file name, so a file of that name already in the folder is overwritten.
        File appfile = new File(rootPath + "/" + srcFile.getName());
        copyFile(srcFile, appfile);
        // The scan runs even if the copy failed, because copyFile reports errors only by printing
        // them.
        MediaScannerConnection.scanFile(context, new String[]{ appfile.getPath() }, null, null);
    }
    public static void createDirIfNotExist() {
        File dir = new File(rootPath);
        if (!dir.exists()) {
            try {
                // The boolean result is ignored; a failed create shows up later as a failed copy.
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * 拷贝文件
     * @param srcfile 源文件
     * @param desfile 目标文件
     */
    public static void copyFile(File srcfile, File desfile){
        // Copying a file onto itself is skipped because opening the output stream would empty the
        // source before it is read.
        if(! srcfile.getAbsolutePath().equals(desfile.getAbsolutePath()))
        {
            try (InputStream in = new FileInputStream(srcfile);
                 FileOutputStream out = new FileOutputStream(desfile)) {
                byte buffer[] = new byte[1024];
                int len;
                // Loops until read returns -1 at end of file.
                while ((len = in.read(buffer)) >= 0)
                { out.write(buffer, 0, len); }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * 刷新图片库
     * @param context
     * @param filePath
     */
    public static void sendBroadcast(Context context, String filePath) {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File file = new File(filePath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
