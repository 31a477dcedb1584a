/*
 * Robolectric tests of the login flow as JS sees it, through the scripts GameTest records. They
 * cover login waiting for SDK init, success and account-info events with their exact arguments,
 * logout and account change, a same-user change that only shows a toast, and quoted failure
 * messages.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.sdk.platform.GameUser;
import com.iqiyi.zy.patch.JSBridge;
import com.iqiyi.zy.patch.SelnoRio;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends GameTest {
    private static String loginSuccess() {
        for (String script : scripts()) {
            if (script.contains("NATIVE_LOGIN_SUCCESS")) {
                return script;
            }
        }
        return null;
    }

    @Test
    public void logsInAfterSdkInitAndOut() {
        // With GAME_ID empty at launch, the test calls initSDK itself, so a userLogin before that
        // sends no success event.
        AppActivity.GAME_ID = "";
        launch(null);
        JSBridge.userLogin();
        idle();
        assertEquals(null, loginSuccess());

        SelnoRio.getInstance().initSDK("1234");
        idle();
        GameUser user = SelnoRio.getInstance().getGameUser();
        String success = loginSuccess();
        // The argument text must match exactly, including the missing spaces after the later
        // commas; the last value is the uid plus "_sub".
        assertEquals(event("NATIVE_LOGIN_SUCCESS", "'" + user.uid + "', '" + user.name + "', '" + user.sign + "', '" + user.timestamp
                + "','guest','0','" + user.uid + "_sub'"), success);
        assertTrue(scripts().contains(event("NATIVE_USERACCOUNT_INFO", "'{\\\"type\\\":\\\"guest\\\",\\\"subAccountUID\\\":\\\"" + user.uid
                + "_sub\\\",\\\"nickName\\\":\\\"" + user.nickName + "\\\",\\\"isAdult\\\":\\\"1\\\",\\\"phone\\\":\\\"\\\"}'")));
        assertFired("NATIVE_USERACCOUNT_IS_GAME_VIP", "'0','1'");

        idleFor(2000);
        JSBridge.userLogin();
        idle();
        // After 2 s, a second login re-sends the identical success script.
        assertEquals(2, Collections.frequency(scripts(), success));

        JSBridge.iqyUserLogout();
        idle();
        assertFired("NATIVE_ACCOUNT_LOGOUT", null);
        JSBridge.changeAccount();
        idle();
        assertEquals(2, Collections.frequency(scripts(), event("NATIVE_ACCOUNT_LOGOUT", null)));
        // changeAccount fires a second logout event and leaves a user with a different uid.
        assertFalse(user.uid.equals(SelnoRio.getInstance().getGameUser().uid));
    }

    @Test
    public void sameUserOnlyToastsAndFailureIsQuoted() {
        AppActivity.GAME_ID = "";
        launch(null);
        GameUser user = new GameUser();
        user.uid = "42";
        SelnoRio.getInstance().changeAccountSuccess(1, user);
        SelnoRio.getInstance().changeAccountSuccess(1, user);
        // Only one logout script is expected: the first change to uid "42" logs out, and the
        // repeat only shows the toast.
        assertEquals(Collections.singletonList(event("NATIVE_ACCOUNT_LOGOUT", null)), scripts());
        assertEquals("重复登录啦~", ShadowToast.getTextOfLatestToast());

        SelnoRio.getInstance().loginResult(0, null);
        SelnoRio.getInstance().loginResult(1, null);
        // Both codes fail when the user is null, and the message is passed to JS as a
        // single-quoted string.
        assertFired("NATIVE_LOGIN_FAILED", "'登录失败，resultCode=0'");
        assertFired("NATIVE_LOGIN_FAILED", "'登录失败，resultCode=1'");
    }
}
