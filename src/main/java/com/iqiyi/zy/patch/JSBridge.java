/*
 * Static entry points that the game script calls, each forwarding to GameCommon, SelnoRio,
 * GDTRewardVideoSDK or WXSDKCommon and mostly returning plain values. Results that arrive later
 * travel back as script text, built by fireAppEvent and run through evalJsString on GameCommon's
 * evaluator. Server ids get a fixed prefix here before they reach SelnoRio. venderId caches its
 * IQiYiID object in a static field.
 */
package com.iqiyi.zy.patch;

import android.os.Build;
import android.util.Log;

import com.iqiyi.zy.modle.ShareBean;
import com.iqiyi.zy.zjwdnr.R;

import java.lang.reflect.Method;

import org.cocos2dx.javascript.AppActivity;

public class JSBridge
{
    /**
     * Created lazily by venderId from AppActivity.instance and reused by every later call.
     */
    private static IQiYiID _iqiyiId = null;

    public static void initNative()
    {
        // SelnoRio.onSuccess also runs this, so the flag may be assigned true more than once.
        evalJsString("GameApp.is_iqiyi_android_sdk = true");
    }

    static public void evalJsString(String scriptString)
    {
        GameCommon.getInstance().evalString(scriptString);
    }

    /**
     * Builds a call to the script's DataCenter.fire with the config entry named pName, then adds
     * the formatted arguments. For example, fireAppEvent("NATIVE_PURCHASE_FAILED", "'result=%d'",
     * 3) runs GameApp.IQY.DataCenter.fire(GameApp.IQY.CenterConfig.NATIVE_PURCHASE_FAILED,
     * 'result=3');. String arguments placed inside quotes must already be escaped, as SelnoRio
     * does.
     */
    static public void fireAppEvent(String pName, String pFormat, Object... pParamList){
        String jsString = "GameApp.IQY.DataCenter.fire(GameApp.IQY.CenterConfig." + pName;
        if(pFormat != null)
            jsString = String.format(jsString + ", " + pFormat, pParamList);
        jsString += ");";
        Log.i("fireAppEvent", jsString);
        evalJsString(jsString);
    }

    static public void fireAppEvent(String pName){
        // Passes a null format and an empty argument list, giving for example
        // GameApp.IQY.DataCenter.fire(GameApp.IQY.CenterConfig.NATIVE_ACCOUNT_LOGOUT);.
        fireAppEvent(pName, null);
    }

    /**
     * Searches only methods declared on JSBridge itself, of any visibility, so inherited methods
     * such as toString are not found. Overloads match by name alone.
     */
    static public boolean methodIsExist(String methodName){
        Method[] arrayOfMethod = JSBridge.class.getDeclaredMethods();
        boolean res = false;
        for(int i = 0; i < arrayOfMethod.length; i++){
            if(arrayOfMethod[i].getName().equals(methodName)){
                res = true;
                break;
            }
        }
        return res;
    }
    static public void appInitComplete()
    {
        // The script flag is set before GameCommon is told that startup finished.
        JSBridge.initNative();
        GameCommon.getInstance().appInitComplete();
    }

    static public void hideCustemSplashScreen()
    {
        GameCommon.getInstance().hideCustemSplashScreen();
    }

    static public String venderId()
    {
        if(_iqiyiId == null)
        {
            _iqiyiId = new IQiYiID(AppActivity.instance);
        }
        return _iqiyiId.getQyIdV2();

    }

    public static boolean isWifiEnabled()
    {
        return GameCommon.getInstance().isWifiEnabled();
    }

    public static String getVersionName()
    {
        String versionName = SelnoRio.getAppVersionName();
        Log.d("JSBRIDGE", "versionName=" + versionName);
        return versionName;
    }

    public static String getDeviceModel()
    {
        // String concatenation turns a null model into the text "null" rather than returning null.
        String modelName = Build.MODEL+"";
        Log.d("JSBRIDGE", "modelName=" + modelName);
        return modelName;
    }

    public static String getDeviceManufacturer()
    {
        String manufacturerName = Build.MANUFACTURER;
        Log.d("JSBRIDGE", "manufacturerName=" + manufacturerName);
        return manufacturerName;
    }

    public static void userLogin(){
        SelnoRio.getInstance().userLogin();
    }

    static public void iqyUserLogout(){
        SelnoRio.getInstance().userLogout();
    }

    static public void changeAccount(){
        SelnoRio.getInstance().changeAccount();
    }
    static public void userPayment(String _serverId, String _roleId, int _money, String _userData, String cpOrderId){
        // A server id "12" reaches the SDK as "ppsmobile_s12". createRole and enterGame add the
        // same prefix, so all three calls name a server the same way.
        SelnoRio.getInstance().userPayment("ppsmobile_s"+_serverId, _roleId, _money, _userData, cpOrderId);
    }
    static public void createRole(String _serverId){
        SelnoRio.getInstance().createRole("ppsmobile_s"+_serverId);
    }
    static public void enterGame(String _serverId){
        SelnoRio.getInstance().enterGame("ppsmobile_s"+_serverId);
    }
    static public void vibrator(){
        GameCommon.getInstance().vibrator();
    }
    static public void saveImageToAlbum(String _filePath){
        GameCommon.getInstance().saveImageToAlbum(_filePath);
    }
    static public void stringToClipboard(String pString){
        GameCommon.getInstance().stringToClipboard(pString);
    }
    static public String clipboardToString2(){
        return GameCommon.getInstance().clipboardToString();
    }
    
    static public void openCustomServer(){
        SelnoRio.getInstance().openCustomServer();
    }

    public static void antiIndulge(String info){
        SelnoRio.getInstance().antiIndulge(info);
    }

    public static boolean isAndroidEmulator(){
        return GameCommon.getInstance().isAndroidEmulator();
    }

    //广点通激励视频
    public static void TTADRewardLoadAD(String id,String uuid){

       GDTRewardVideoSDK.getInstance().loadAD(id,uuid);
    }

    public static void TTADRewardShowAD(String uuid){
        GDTRewardVideoSDK.getInstance().showAD();
    }

    public static void FullscreenVideoAdLoad(String uuid){
        GDTRewardVideoSDK.getInstance().loadFullscreenVideoAd(uuid);
    }

    public static void FullscreenVideoAdShow(String uuid){
        GDTRewardVideoSDK.getInstance().showFullscreenVideo(uuid);
    }

    public static void wxAuthReq(){
        WXSDKCommon.getInstance().requestWXCode();
    }
    public static void shareWX(int type ,String scene,String title,String desp,String url){

        // The bean carries the app icon drawable and the scene string as given; the switch picks
        // which send method receives it.
        ShareBean bean = new ShareBean(title, desp, url, R.drawable.icon, scene);
        // Any type other than 0, 1 or 2 builds the bean but sends nothing.
        switch (type){
            case 0:
                WXSDKCommon.getInstance().sendTextMessage(bean);  //分享文本
                break;
            case 1:
                WXSDKCommon.getInstance().sendImageMessage(bean);  //分享图片
                break;
            case 2:
                WXSDKCommon.getInstance().sendWebShareMessage(bean); //分享网页
                break;
        }
    }
    public static boolean isInstalledWX(){
        return WXSDKCommon.getInstance().isInstalledWX();
    }

    // 上报
    public static void postDesignEvent(String path, String args) {
        // SelnoRio.postDesignEvent parses args as colon-separated key and value pairs.
        SelnoRio.getInstance().postDesignEvent(path, args);
    }
}
