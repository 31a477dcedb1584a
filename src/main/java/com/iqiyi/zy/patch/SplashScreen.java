/*
 * Full-screen dialog that shows a given drawable as a splash image until closeSelf dismisses it.
 * The back key cannot close it.
 */
package com.iqiyi.zy.patch;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.zy.zjwdnr.R;

public class SplashScreen extends Dialog {
    public SplashScreen(Context context, int splashResourceId) {
        super(context, R.style.Dialog_Fullscreen);
        // Added to the window so the status bar is hidden while the splash is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        ImageView splash = findViewById(R.id.splash);
        splash.setBackgroundResource(splashResourceId);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the first back-key release stops Dialog from treating it as a cancel and
        // closing the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override 
    public void show() {
        super.show();
    }
    
    public void closeSelf() {
        this.dismiss();
    }
    
    public static interface OnCustomDialogListener {

    }
}
