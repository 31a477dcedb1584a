// Stand-in for the platform SDK's listener of the same name (sign-in and billing service).
package com.iqiyi.sdk.listener;

import com.iqiyi.sdk.platform.GameUser;

public interface LoginListener {
    void loginResult(int resultCode, GameUser user);
    void logout();
    void exitGame();
    void changeAccountSuccess(int resultCode, GameUser user);
    void changeAccountCancle();
}
