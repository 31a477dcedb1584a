// Stand-in for the platform SDK's listener of the same name (sign-in and billing service).
package com.iqiyi.sdk.listener;

public interface GameBindPhoneCallBack {
    void onBindPhoneSuccess(String uid);
    void onAlreadyBind();
    void onBindPhoneFail();
}
