/*
 * Shows a one-line scrolling news banner in a window attached to the activity, stepping through a
 * list of LanternNewsModel titles rendered from HTML. A single instance is kept through
 * getInstance, and the constructor builds the views and window parameters through init only when
 * no banner is already on screen. show() picks a vertical offset for notched screens and adds the
 * view to the WindowManager. The static mShowMsgBoxToast flag stops the view being added twice and
 * is cleared when the view is removed. Finished scrolls, taps and the close button mark messages
 * read. Ending the list, tapping or closing removes the window and clears the singleton so the
 * next call starts over.
 */
package com.iqiyi.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.sdk.platform.GamePlatform;
import com.iqiyi.sdk.service.aidl.LanternNewsModel;
import com.selnorio.plugin.utils.CPResourceUtil;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.RomUtil;
import com.selnorio.plugin.utils.ScreenAdaptationUtil;
import com.selnorio.plugin.utils.UICommonUtil;
import com.pps.dynamicload.library.R;

import java.util.List;

public class FloatLanternToast {
    private static final String TAG = "FloatLanternToast";
    /**
     * Current instance; it is set to null by dismiss, dismissWithNoMsg and the end of the message
     * list, so getInstance then creates a new one.
     */
    private static FloatLanternToast sFloatLanternToast;
    /**
     * True while mRlToast is attached to the WindowManager; being static, it is shared across
     * instances and read by the constructor to skip building views while a banner is still
     * showing.
     */
    public static boolean mShowMsgBoxToast;

    private List<LanternNewsModel> mLanternNewsModels;
    private LanternNewsModel mHostNewsModel;
    private WindowManager mWindowManager;
    private Activity mActivity;
    RelativeLayout mRlToast;
    MarqueeTextView textInfo;
    /**
     * Banner height in dp, not pixels; init sets it to 40 and adds half the status bar height when
     * the activity is not full screen.
     */
    private int mHeight ;

    // 指定后台显示消息到窗口的消息条数
    public static int showBoxMsgNumOneDay = 4;
    // 显示消息时间间隔,7200000=7200*1000 即 2 个小时显示一次消息
    public static long showBoxMsgTime = 2 * (3600 * 1000);

    /**
     * One hour in milliseconds, 3,600,000.
     */
    public static long showToastMsgTime = 1 * (3600 * 1000);
    /**
     * One minute in milliseconds, 60,000.
     */
    public static long waitingTimeAfterCloseBoxMsg = 1 * (60 * 1000);

    /**
     * Static and reused by every instance; initWMLayoutParams overwrites its size and style on
     * each init, and the show methods set x and y.
     */
    public static WindowManager.LayoutParams sMsgBoxToastWmParams = new WindowManager.LayoutParams();
    /**
     * Banner width in pixels, set from the display width in init; it stays 0 for a new instance
     * when the requested orientation is none of the four portrait or landscape values checked
     * there.
     */
    int displayWidth;

    /**
     * Index of the message on screen; it advances after each finished scroll and tells dismiss and
     * the tap handler which message to act on.
     */
    private int msgIndex = 0;

    /**
     * Top offset in pixels passed to showLanternToast as y; show adds a notch allowance and then
     * resets it to 10, so one call's allowance is not carried into the next.
     */
    private static int mLocationY = 10;

    /**
     * Builds views only when no banner is on screen; errors from init are logged rather than
     * thrown, leaving the instance without views.
     */
    private FloatLanternToast(Activity activity, List<LanternNewsModel> models){
        mActivity = activity;
        mLanternNewsModels = models;
        if (!mShowMsgBoxToast) {
            try {
                init(models);

            } catch (Exception e) {
                GameLog.log_e(e.toString());
            }
        }
    }

    /**
     * Returns the existing instance when there is one and ignores the new activity and list;
     * synchronized so two threads cannot both construct one.
     */
    public static synchronized FloatLanternToast getInstance(Activity activity, List<LanternNewsModel> models) {
        if(sFloatLanternToast == null) {
            sFloatLanternToast = new FloatLanternToast(activity, models);
        }
        return sFloatLanternToast;
    }

    /**
     * Copies the size init computed into the shared params: width matches the root layout,
     * displayWidth plus 8 dp, and height is mHeight converted from dp. The flags let touches
     * outside the banner reach the activity and keep the banner from taking key focus.
     */
    private void initWMLayoutParams() {
        sMsgBoxToastWmParams.width = displayWidth + UICommonUtil.dip2px(mActivity, 8);
        sMsgBoxToastWmParams.height = UICommonUtil.dip2px(mActivity, mHeight);
        sMsgBoxToastWmParams.windowAnimations = android.R.style.Animation;
        sMsgBoxToastWmParams.gravity = Gravity.TOP;

        sMsgBoxToastWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        sMsgBoxToastWmParams.format = PixelFormat.RGBA_8888;
        sMsgBoxToastWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    public void init(final List<LanternNewsModel> lanternNewsModels) {
        mWindowManager =  (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mHeight = 40;
        // Worked height: 40 dp in full screen; otherwise, if getStatusBarHeight returns 48,
        // mHeight becomes 40 + 24 = 64 before dip2px converts it.
        if (!isFullScreen()) {
            mHeight += (UICommonUtil.getStatusBarHeight(mActivity)/2);
        }
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            // Portrait uses 90% of the display width and landscape 70%; for example, 1080 px in
            // portrait gives 972, and 2340 px in landscape gives 1638.
            displayWidth = (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.9);
        } else if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            displayWidth = (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.7);
        }
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(displayWidth + UICommonUtil.dip2px(mActivity, 8),
                UICommonUtil.dip2px(mActivity, mHeight));

        // Root container sized like the window; its height of mHeight dp exceeds the 36 dp text
        // strip, which is pinned to the bottom.
        mRlToast = new RelativeLayout(mActivity);
        mRlToast.setLayoutParams(rlParams);

        RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(displayWidth + UICommonUtil.dip2px(mActivity, 8),
                UICommonUtil.dip2px(mActivity, 36));
        paramsText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        paramsText.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        textInfo = new MarqueeTextView(mActivity, displayWidth - UICommonUtil.px2dip(mActivity,20));
        textInfo.setSingleLine();
        textInfo.setGravity(Gravity.CENTER_VERTICAL);
        textInfo.setTextColor(Color.rgb(255, 255, 255));
        textInfo.setLayoutParams(paramsText);
        // This padding is in raw pixels, not dp, so its on-screen size changes with screen
        // density.
        textInfo.setPadding(120,0,120,0);
        textInfo.setBackgroundResource(CPResourceUtil.getDrawableId(mActivity,"lantern_toast_background"));
        // Shows the first message; on an empty list get(0) throws, and the constructor catches and
        // logs it.
        textInfo.setText(Html.fromHtml(lanternNewsModels.get(msgIndex).title));
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextInfoPressed();
            }
        });
        // The callback touches views, so it is posted to the UI thread. Each finished scroll marks
        // the current message read and advances msgIndex. After the last one, the banner hides and
        // the singleton is cleared so the next call builds a fresh one.
        textInfo.Start(new MarqueeTextView.OnScollFinishCallBack() {
            @Override
            public void onFinish() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (lanternNewsModels != null && lanternNewsModels.size() > 0) {
                                GamePlatform.getInstance().setLanternNewsHasRead(mLanternNewsModels.get(msgIndex).msgId);
                            }
                            msgIndex++;
                            if (lanternNewsModels != null && (lanternNewsModels.size() > 0) && msgIndex < lanternNewsModels.size()) {
                                textInfo.setText(Html.fromHtml(lanternNewsModels.get(msgIndex).title));
                            } else if (msgIndex == lanternNewsModels.size()) {
                                textInfo.setText("");
                                hideLanternToast();
                                sFloatLanternToast = null;
                            }
                        }catch(Exception e){
                            GameLog.log_e("FloatLanternToast line 166 erro : "+e.toString());
                        }
                    }
                });
            }
        });

        mRlToast.addView(textInfo);

        RelativeLayout.LayoutParams rlParamsClose = new RelativeLayout.LayoutParams(UICommonUtil.dip2px(mActivity, 36),
                UICommonUtil.dip2px(mActivity, 36));
        rlParamsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlParamsClose.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The margins and the left padding below are raw pixels, while the icon box itself is 36
        // dp square.
        rlParamsClose.rightMargin = 60;
        ImageView ivClose = new ImageView(mActivity);
        ivClose.setImageResource(CPResourceUtil.getDrawableId(mActivity,"icon_msg_box_toast_close"));
        ivClose.setLayoutParams(rlParamsClose);
        // The padding shrinks the drawn icon inside its 36 dp box while the whole box stays
        // clickable.
        ivClose.setPadding(80, UICommonUtil.dip2px(mActivity, 13), 0, UICommonUtil.dip2px(mActivity, 13));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRlToast.addView(ivClose);

        RelativeLayout.LayoutParams rlParamsMegaphone = new RelativeLayout.LayoutParams(UICommonUtil.dip2px(mActivity, 12),
                UICommonUtil.dip2px(mActivity, 12));
        rlParamsMegaphone.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rlParamsMegaphone.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,textInfo.getId());
        rlParamsMegaphone.leftMargin = 60;
        // Centers the 12 dp icon in the 36 dp strip: (36 − 12) / 2 = 12 dp, for example (72 − 24)
        // / 2 = 24 px at density 2.
        rlParamsMegaphone.bottomMargin = (UICommonUtil.dip2px(mActivity,36) - UICommonUtil.dip2px(mActivity,12))/2;
        ImageView ivMegaphone = new ImageView(mActivity);
        ivMegaphone.setImageResource(CPResourceUtil.getDrawableId(mActivity,"icon_msg_box_toast_megaphone"));
        ivMegaphone.setLayoutParams(rlParamsMegaphone);
        mRlToast.addView(ivMegaphone);
        initWMLayoutParams();
    }

    private void showLanternToast(int x, int y) {
        // Skips a second addView of the same view, which WindowManager rejects with an exception.
        if (mShowMsgBoxToast) {
            return;
        }
        sMsgBoxToastWmParams.x = x;
        sMsgBoxToastWmParams.y = y;
        mWindowManager.addView(mRlToast, sMsgBoxToastWmParams);
        mShowMsgBoxToast = true;
    }

    private void updateLanternToast(int x, int y) {
        if (mShowMsgBoxToast) {
            return;
        }
        sMsgBoxToastWmParams.x = x;
        sMsgBoxToastWmParams.y = y;
        mWindowManager.updateViewLayout(mRlToast, sMsgBoxToastWmParams);
        mShowMsgBoxToast = true;
    }

    private void hideLanternToast() {
        // Removes only when shown; removeViewImmediate detaches at once, so the flag and the
        // window state agree before the caller continues.
        if (mShowMsgBoxToast) {
            mWindowManager.removeViewImmediate(mRlToast);
            mShowMsgBoxToast = false;
        }
    }

    /**
     * Full screen here means the activity window has FLAG_FULLSCREEN set in its attributes.
     */
    private boolean isFullScreen(){
        return (mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    private void onTextInfoPressed() {
        try {
            // The dialog reads the message at msgIndex when it runs on the UI thread; dismiss does
            // not change msgIndex, so the dialog shows the tapped message.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new LanterToastContentDialog(mActivity, R.style.ThemeCommonDialog, mLanternNewsModels.get(msgIndex)).show();
                }
            });
            dismiss();
        } catch(Exception e){
            GameLog.log_e(e.toString());
        }
    }

    public void setText(String text){
        // Does nothing before init has created textInfo, for example when the constructor skipped
        // init.
        if(textInfo != null)
            textInfo.setText(text);
    }

    public void show(){
        GameLog.log_d("FloatLanternToast, SHOW");
        try {
            // Notch allowance for y: 80 px on Oppo and 110 px on MIUI, each in portrait only, and
            // 80 px on other notched devices in any orientation; for example, an Oppo notch in
            // portrait gives y = 90.
            if (RomUtil.isOppo() && ScreenAdaptationUtil.hasNotchInOppo(mActivity)) {
                if(mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                        mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    mLocationY = mLocationY + 80;
                    GameLog.log_d("FloatLanternToast, SHOW on oppo notch height");
                }
            } else if (RomUtil.isMiui() && RomUtil.hasNotchScreen(mActivity)) { // 小米刘海屏
                if(mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                        mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    mLocationY = mLocationY + 110;
                    GameLog.log_e("FloatLanternToastSHOW MIUI_NOTCH_HEIGHT ");
                }
            }else if(RomUtil.hasNotchScreen(mActivity) && !RomUtil.isMiui() && !RomUtil.isOppo()){
                mLocationY = mLocationY + 80;
            }
            // 显示浮动窗口
            showLanternToast(0, mLocationY);
            mLocationY = 10;
        } catch(Exception e){
            GameLog.log_e(e.toString());
            GameLog.log_d("FloatLanternToast, SHOW err");
        }
    }
    
    public void dismiss(){
        // 1. set msg has been read
        // 2. hide
        try{
            // Marks the current message read before hiding; if get throws, the hide and the reset
            // are skipped and the error is only logged.
            GamePlatform.getInstance().setLanternNewsHasRead(mLanternNewsModels.get(msgIndex).msgId);
            hideLanternToast();
            sFloatLanternToast = null;
        }catch (Exception e){
            GameLog.log_e(e.toString());
        }
    }
    
    /**
     * Same teardown as dismiss, but the current message is not marked read.
     */
    public void dismissWithNoMsg(){
        try{
            hideLanternToast();
            sFloatLanternToast = null;
        }catch (Exception e){
            GameLog.log_e(e.toString());
        }
    }

    public static void showLanternToast(Activity activity, List<LanternNewsModel> lanternNewsModels) {
        // Reuses or creates the instance, then shows it.
        getInstance(activity, lanternNewsModels).show();
    }

}
