package com.iqiyi.sdk.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * One line of text that scrolls in from the right edge of its width until it has left on the
 * left, then tells its callback and scrolls whatever text it holds next.
 */
public class MarqueeTextView extends TextView implements Runnable {
    private static final int STEP_PX = 3;
    private static final long FRAME_MS = 16;
    private final int mWidth;
    private int mOffset;
    private OnScollFinishCallBack mCallBack;

    public interface OnScollFinishCallBack {
        void onFinish();
    }

    public MarqueeTextView(Context context, int width) {
        super(context);
        mWidth = width;
    }

    public void Start(OnScollFinishCallBack callBack) {
        mCallBack = callBack;
        mOffset = -mWidth;
        removeCallbacks(this);
        post(this);
    }

    @Override
    public void run() {
        mOffset += STEP_PX;
        if (mOffset > getPaint().measureText(getText().toString())) {
            mOffset = -mWidth;
            mCallBack.onFinish();
        }
        scrollTo(mOffset, 0);
        postDelayed(this, FRAME_MS);
    }
}
