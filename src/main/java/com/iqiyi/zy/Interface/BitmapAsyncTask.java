package com.iqiyi.zy.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads and decodes an image off the main thread and reports on it: onSuccess with the
 * bitmap, or onException for a bad URL, a failed download or data that is not an image.
 */
public class BitmapAsyncTask extends AsyncTask<Void, Void, Object>
{
    public interface OnBitmapListener
    {
        void onSuccess(Bitmap bitmap);
        void onException(Exception e);
    }

    private final String url;
    private final OnBitmapListener listener;

    public BitmapAsyncTask(Context context, String url, OnBitmapListener listener)
    {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... params)
    {
        try {
            URLConnection con = new URL(url).openConnection();
            con.setConnectTimeout(1000 * 10);
            con.setReadTimeout(1000 * 10);
            InputStream in = con.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap != null ? bitmap : new IOException("not an image: " + url);
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result)
    {
        if (result instanceof Bitmap) {
            listener.onSuccess((Bitmap) result);
        } else {
            listener.onException((Exception) result);
        }
    }
}
