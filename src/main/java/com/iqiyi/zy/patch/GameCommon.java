/*
 * A singleton of native helpers that the game's JS side calls. It covers splash dialogs, the
 * launch message and channel ID handed to JS, the clipboard, vibration, album saving, device
 * checks and an accelerometer-based emulator guess. Results that need the UI thread or arrive
 * later go back through JSBridge events, while values pushed into the JS engine go through
 * evalString on the GL thread. The methods share state: getExternalMsg and getChannelId fill
 * fields that appInitComplete later writes into GameApp, and initCalAccelerValue collects the
 * samples that isAndroidEmulator reads.
 */
package com.iqiyi.zy.patch;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.iqiyi.zy.utils.NetworkUtils;
import com.iqiyi.zy.zjwdnr.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GameCommon
{
    private static final String TAG = "GameCommon";    
    /**
     * The instance is built eagerly when the class loads, so the constructor and its use of
     * AppActivity.instance run on first access to GameCommon; the activity must exist by then.
     */
    private static final GameCommon instance = new GameCommon();
    private static Object lock = new Object();
    public static GameCommon getInstance(){ return instance; }
    private boolean isShownSplashScreen = false;
    private SplashScreen splashScreen = null;
    
    private boolean isShownCustemSplashScreen = false;
    private CustemSplashScreen custemSplashScreen = null;
    private String channelId = "";
    private String externalMsg = "";
    private GameCommon(){
        // Network changes are pushed to JS: on connect the current status from NetworkUtils, on
        // disconnect 0.
        new NetworkBroadcastReceiverHelper(AppActivity.instance, new NetworkBroadcastReceiverHelper.OnNetworkStateChangedListener() {
            @Override
            public void onConnected() {
                JSBridge.fireAppEvent("NETWORK_CONNECT_TYPE_CHANGED", "'%d'", NetworkUtils.getConnectivityStatus(AppActivity.instance));
            }
            @Override
            public void onDisConnected() {
                JSBridge.fireAppEvent("NETWORK_CONNECT_TYPE_CHANGED", "'%d'", 0);
            }
        }).register();
        // NetworkStateService is started alongside the receiver, from the same constructor.
        Intent intent = new Intent(AppActivity.instance, NetworkStateService.class);
        AppActivity.instance.startService(intent);
    }
    /**
     * Fills externalMsg from the launching intent: a VIEW intent gives its link's query string,
     * and any other intent gives its msg extra. Example: a link ending in ?room=42 yields room=42.
     * With neither, externalMsg keeps its previous value, which starts as an empty string.
     */
    public void getExternalMsg() {
        Intent intent = AppActivity.instance.getIntent(); // 获取已有的intent对象
        if (null != intent) {
            if (Intent.ACTION_VIEW.equals(intent.getAction()))
            {
                Uri uri = intent.getData();
                if (uri != null) {
                    String inviterID = uri.getQuery(); // 获取链接中的query参数
                    if (inviterID != null) {
                        externalMsg = inviterID;
                        Log.v(TAG, "ExternalMsg from link :" + inviterID);
                    }  
                }
            } else {
                String msg = intent.getStringExtra("msg");
                if (msg != null) {
                    externalMsg = msg;
                    Log.v(TAG, "ExternalMsg from app :" + msg);
                }
            }
        }
    }
    
    public void getChannelId() {
        // The qudaoId property of this asset file becomes the channel ID; a missing key gives
        // pps_test, and a read failure gives an empty string.
        String qudaoStr = readQudaoIdFromFile("zConfig/pps_packetid.properties");
        Log.v(TAG, "qudaoStr:" + qudaoStr);
        channelId = qudaoStr;
    }
    
    /**
     * Shows the image splash at most once; the flag stays set after hideCustemSplashScreen
     * dismisses it, so later calls do nothing.
     */
    public void showSplash() {
        if (this.isShownSplashScreen) {
            return;
        }
        if (this.splashScreen == null) {
            this.splashScreen = new SplashScreen(AppActivity.instance, R.drawable.splash);
            this.splashScreen.show();
        }
        this.isShownSplashScreen = true;
    }
    
    public void showCustemSplashScreen() {
        if (this.isShownCustemSplashScreen) {
            return;
        }
        if (this.custemSplashScreen == null) {
            // The dialog is built and shown on the UI thread, so custemSplashScreen stays null
            // until that runnable runs.
            AppActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    custemSplashScreen = new CustemSplashScreen(AppActivity.instance, R.layout.layout_report);
                    custemSplashScreen.show();
                }
            });
            
            // After 3000 ms the timer thread hides both splash dialogs and cancels the timer, so
            // the timer does not linger.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GameCommon.getInstance().hideCustemSplashScreen();
                    timer.cancel();
                }
            } , 3000);
        }
        // Set even when a dialog already exists, so the custom splash and its timer start at most
        // once.
        this.isShownCustemSplashScreen = true;
    }
    
    /**
     * Dismisses whichever splash dialogs exist and clears their fields, so a second call does
     * nothing.
     */
    public void hideCustemSplashScreen() {
        if (splashScreen != null) {
            splashScreen.dismiss();
            splashScreen = null;
        }
        if (this.custemSplashScreen != null) {
            this.custemSplashScreen.dismiss();
            this.custemSplashScreen = null;
        }
    }
    
    /**
     * Expects getExternalMsg and getChannelId to have run; otherwise JS gets whatever the fields
     * hold, which starts as empty strings. Both values are escaped because they are spliced into
     * single-quoted JS literals.
     */
    public void appInitComplete() {
        this.showCustemSplashScreen();
        this.evalString("GameApp.externalMsg = '" + escapeJs(this.externalMsg) + "';cc.log('externalMsg:'+GameApp.externalMsg);");
        this.evalString("GameApp.channelId= '" + escapeJs(this.channelId) + "';cc.log('GameApp.channelId:'+GameApp.channelId);");
    }

    // 转义字符串，使其能安全地放入单引号包围的JS字符串字面量中
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that the escapes added afterwards are not doubled
        // again. Example: a'b\c becomes a'b\\c, then a\'b\\c; escaping quotes first would turn the
        // added backslash into \\ and end the literal at the quote.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
    
    /**
     * Also returns false when the Wi-Fi service is unavailable.
     */
    public boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) AppActivity.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean enabled =  wifiManager != null && wifiManager.isWifiEnabled();
        Log.v(TAG, "isWifiEnabled :" + enabled);
        return enabled;
    }
    
    /**
     * The script is queued on the GL thread, where the Cocos JS engine runs, so this returns
     * before the script executes.
     */
    public void evalString(final String jsStr) {
        Log.v(TAG, "evalString");
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(jsStr);
            }
        });
    }
    
    /**
     * Hands the back key to JS as an event with no arguments.
     */
    public void onBackPressed() {
        JSBridge.fireAppEvent("NATIVE_BACK_PRESSED");
    }

    /**
     * Build.VERSION.SDK holds the API level as a string, so it is parsed before the comparison.
     */
    public void disableConnectionReuseIfNecessary()
    {
        // Disable HTTP keep-alive on pre-Froyo devices.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
        {
            System.setProperty("http.keepAlive", "false");
        }
    }
    
    public void setKeepScreenOn() {
        AppActivity.instance.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    private String readQudaoIdFromFile(String fileName) {
        String qudaoId = "";
        InputStream is = null;
        try {
            is = AppActivity.instance.getAssets().open(fileName);
            Properties props = new Properties();
            props.load(is);
            qudaoId = props.getProperty("qudaoId", "pps_test");
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return qudaoId;
    }
    
    private boolean isEmulatorFlag = false;
    
    /**
     * Returns true when the sample listener saw three identical readings, and false once three or
     * more samples exist without that. It also returns true while fewer than three samples have
     * been taken, including when initCalAccelerValue was never called.
     */
    public boolean isAndroidEmulator() {
        Log.e(TAG, "isEmulatorFlag:" + isEmulatorFlag);
        if (isEmulatorFlag) {
            return true;
        }
        if (accelerSamples.size() >= 3) {
            return false;
        }
        return true;
    }

    /**
     * Filled on the UI thread by the sensor listener and read by isAndroidEmulator; Vector's
     * synchronized methods serialize those accesses.
     */
    private Vector<String> accelerSamples = new Vector<String>(10);
    /**
     * Registers an accelerometer listener at normal rate on the UI thread, and does nothing if the
     * sensor service is null. The listener stores readings as text and sets isEmulatorFlag when
     * the first reading repeats exactly.
     */
    public void initCalAccelerValue() {
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SensorManager sensorMgr=(SensorManager)AppActivity.instance.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
                if(sensorMgr != null){
                    sensorMgr.registerListener(new SensorEventListener() {
                        @Override
                        public void onSensorChanged(SensorEvent sensorEvent) {
                            int sensorType = sensorEvent.sensor.getType();
                            // values[0]:X轴，values[1]：Y轴，values[2]：Z轴
                            if(Sensor.TYPE_ACCELEROMETER != sensorType) return;
                            // Up to 11 samples are stored: at size 10 one more is added, and the
                            // next event finds 11 and unregisters the listener.
                            if (accelerSamples.size() > 10) {
                                // 超过10条数据后不再记录，也不再监听
                                sensorMgr.unregisterListener(this);
                                return;
                            }
                            float[] values = sensorEvent.values;
                            float ax=values[0];
                            float ay=values[1];
                            float az=values[2];
                            Log.i(TAG, "curent ax:" + ax + ",ay:" + ay + ",az:" + az);
                            String tempStr = "ax:" + ax + ",ay:" + ay + ",az:" + az;
                            accelerSamples.add(tempStr);
                            // Counts later samples whose text equals the first. Example: three
                            // readings of ax:0.0,ay:9.81,az:0.0 give count 3 at index 2 and set
                            // the flag.
                            if (accelerSamples.size() >= 3) {
                                String first = accelerSamples.get(0);
                                int count = 1;
                                for (int index = 1; index < accelerSamples.size(); index++) {
                                    String sample = accelerSamples.get(index);
                                    if (first.equalsIgnoreCase(sample)) {
                                        count++;
                                    }
                                    if (count >= 3) {
                                        isEmulatorFlag = true;
                                        return;
                                    }
                                }
                            }
                        }
                        @Override
                        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
                        }, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
                    }
            }
        });
        
    }
    
    
    /**
     * Vibrates once for 400 ms.
     */
    public void vibrator() {
        Vibrator vibrator = (Vibrator) AppActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(400);
    }
    
    /**
     * Copies copyStr as plain text with no label; the copy happens later on the UI thread.
     */
    public void stringToClipboard(final String copyStr) {
        Log.i(TAG, "stringToClipboard " + copyStr);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) AppActivity.instance
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, copyStr);
                clipboardManager.setPrimaryClip(clipData);
            }
        };
        AppActivity.instance.runOnUiThread(run);
    }
    
    /**
     * The returned empty string is not the clipboard text: the text comes later, escaped, in a
     * CLIPBOARD_TO_STRING_NOTIFY event from the UI thread. No event fires when the clipboard is
     * empty or its first item has no text, and an exception sends the event with an empty string.
     */
    public String clipboardToString() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) AppActivity.instance
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    
                    // 判断剪贴板是否有内容
                    if (clipboardManager.hasPrimaryClip()) {
                        ClipData.Item item = clipData.getItemAt(0);
                        CharSequence msg = item.getText();
                        if (msg != null) {
                            JSBridge.fireAppEvent("CLIPBOARD_TO_STRING_NOTIFY", "'%s'", escapeJs(msg.toString()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    JSBridge.fireAppEvent("CLIPBOARD_TO_STRING_NOTIFY", "'%s'", "");
                }
            }
        };
        AppActivity.instance.runOnUiThread(run);
        return "";
    }
    
    /**
     * Decodes the file at path, inserts the bitmap into the system gallery, then broadcasts a
     * media scan of the original file; any exception along the way ends in the failure toast.
     */
    public void saveImageToAlbum(String path) {
        // 将图片插入系统相册
        try {
            File appDir = new File(path);
            Bitmap bm = BitmapFactory.decodeFile(appDir.toString());
            
            MediaStore.Images.Media.insertImage(AppActivity.instance.getContentResolver(), bm, null, null);

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(appDir);
            intent.setData(uri);
            AppActivity.instance.sendBroadcast(intent);
            // Recycled only after the gallery insert has used the bitmap.
            bm.recycle();
            AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.getContext(), "图片保存成功,请至相册查看！", Toast.LENGTH_SHORT).show();
            }});
        } catch (Exception e) {
            e.getStackTrace();
            AppActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getContext(), "图片保存失败！", Toast.LENGTH_SHORT).show();
                }});
        }
    }
    
    /**
     * Without READ_PHONE_STATE it shows a toast and returns a fixed fallback string instead of a
     * device ID.
     */
    public String getIMEI() {
        TelephonyManager tm = (TelephonyManager) AppActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(AppActivity.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(AppActivity.getContext(), "游戏需要打开获取手机信息的权限，否则将无法正常游戏！", Toast.LENGTH_SHORT).show();
            return "00000000000000000000000000000000000000000";
        }
        return tm.getDeviceId();
    }
    
}
