// Stand-in for what the Pangle ad SDK's video ads share (an ad service, not rebuilt here): each
// ad offers an app, so a download listener hears onIdle as soon as it is set. Callbacks reach
// their listener on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

abstract class AppAd {
    final Handler handler = new Handler(Looper.getMainLooper());

    public void setDownloadListener(final TTAppDownloadListener downloadListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloadListener.onIdle();
            }
        });
    }
}
