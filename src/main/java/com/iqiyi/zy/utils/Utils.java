package com.iqiyi.zy.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Utils
{
    private static final int THUMB_SIZE = 150;

    /**
     * A 150x150 copy, small enough for WeChat's 32 KB thumbnail limit.
     */
    public static Bitmap getWxShareBitmap(Bitmap bitmap)
    {
        return Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
    }

    /**
     * JPEG at quality 85, so a 150x150 thumbnail stays under WeChat's 32 KB.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
