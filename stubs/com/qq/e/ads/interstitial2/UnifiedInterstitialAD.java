// Stand-in for the GDT ad SDK's full-screen interstitial (an ad service, not rebuilt here). A
// non-empty position gets a video ad, valid until it is shown once. Callbacks reach the listener
// on the main thread.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    public static final int PATTERN_TYPE_VIDEO = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean valid;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    // The stand-in's video has no play policy of its own.
    public void setVideoPlayPolicy(int policy) {
    }

    public void loadFullScreenAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no ad for an empty position id"));
                    return;
                }
                valid = true;
                listener.onADReceive();
            }
        });
    }

    public boolean isValid() {
        return valid;
    }

    public int getAdPatternType() {
        return PATTERN_TYPE_VIDEO;
    }

    public void showFullScreenAD(Activity activity) {
        valid = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
                listener.onADClosed();
            }
        });
    }
}
