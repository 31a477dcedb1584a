// Stand-in for the platform SDK's listener of the same name (sign-in and billing service).
package com.iqiyi.sdk.listener;

public interface GamePlatformInitListener {
    void onSuccess();
    void onFail(String msg);
}
