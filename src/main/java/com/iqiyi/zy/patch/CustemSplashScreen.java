/*
 * A full-screen dialog that shows the report title and report text from string resources in a
 * layout the caller supplies. The back key is swallowed, so the user cannot close the dialog; it
 * closes through closeSelf or an outside dismiss call.
 */
package com.iqiyi.zy.patch;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.zy.zjwdnr.R;

public class CustemSplashScreen extends Dialog
{
    public interface OnCustomDialogListener
    {
    }

    /**
     * The layout passed as res must contain textView2 and textView, or findViewById returns null
     * and setText throws.
     */
    public CustemSplashScreen(Context context, int res)
    {
        super(context, R.style.Dialog_Fullscreen);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置窗体全屏  
        this.getWindow().setWindowAnimations(R.style.TopDialogAnimation);
        this.setContentView(res);
        TextView titleText = this.findViewById(R.id.textView2);
        titleText.setText(R.string.string_report_titile);
        TextView reportText = this.findViewById(R.id.textView);
        reportText.setText(R.string.string_report);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // A back release with repeat count 0 is consumed, so the default back handling never runs;
        // other keys go to the superclass.
        if (KeyEvent.KEYCODE_BACK  == keyCode && event.getRepeatCount() == 0)
        {
            return true;
        }
        else
        {
            return super.onKeyUp(keyCode, event);
        }
            
    }
    @Override
    public void show()
    {
        super.show();
    }
    
    public void closeSelf() {
        this.dismiss();
    }
}
