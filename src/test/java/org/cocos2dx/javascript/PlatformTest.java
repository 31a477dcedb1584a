/*
 * Checks the platform calls made through JSBridge and SelnoRio, read back from the GamePlatform
 * log tag and from JS events. It covers payment, role creation and game entry with prefixed server
 * ids, payment results and leaving the platform. It also covers phone binding across logout and
 * login, account extras, and the customer-service and anti-indulge calls.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.zy.patch.JSBridge;
import com.iqiyi.zy.patch.SelnoRio;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PlatformTest extends GameTest {
    private static boolean platformLogged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GamePlatform")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void paysUnpaidAndPrefixesServerIds() {
        launch(null);
        JSBridge.userPayment("12", "role7", 600, "data", "order9");
        JSBridge.createRole("12");
        JSBridge.enterGame("13");
        idle();
        // Server ids gain the ppsmobile_s prefix, so "12" is logged as ppsmobile_s12.
        assertTrue(platformLogged("payment 600 role role7 server ppsmobile_s12 order order9"));
        assertTrue(platformLogged("createRole ppsmobile_s12"));
        assertTrue(platformLogged("enterGame ppsmobile_s13"));
        // The payment call alone ends in the failed event with result 0, while paymentResult(2)
        // below fires the success event.
        assertFired("NATIVE_PURCHASE_FAILED", "'充值失败，result=0'");

        SelnoRio.getInstance().paymentResult(2);
        assertFired("NATIVE_PURCHASE_SUCCESS", null);
        SelnoRio.getInstance().leavePlatform();
        assertFired("NATIVE_PURCHASE_LEAVE", null);
    }

    @Test
    public void bindsPhoneAndReadsAccountExtras() {
        launch(null);
        JSBridge.iqyUserLogout();
        SelnoRio.getInstance().gameLaunchPhoneBind();
        idle();
        // While logged out the bind reports '0'.
        assertFired("NATIVE_LAUNCH_PHONE_BIND", "'0'");

        JSBridge.userLogin();
        idle();
        SelnoRio.getInstance().gameLaunchPhoneBind();
        idle();
        // The first bind after login reports '1' and also fires the logout event with bindSuc; a
        // second bind reports '2'.
        assertFired("NATIVE_LAUNCH_PHONE_BIND", "'1'");
        assertFired("NATIVE_ACCOUNT_LOGOUT", "'bindSuc'");
        SelnoRio.getInstance().gameLaunchPhoneBind();
        idle();
        assertFired("NATIVE_LAUNCH_PHONE_BIND", "'2'");

        SelnoRio.getInstance().getUserInfoRealTime();
        idle();
        assertFired("NATIVE_USERACCOUNT_IS_GAME_VIP", "'0','0','0'");
        assertFalse(SelnoRio.getInstance().isLaunchFromGameCenter());
        JSBridge.openCustomServer();
        JSBridge.antiIndulge("{\"age\":12}");
        assertTrue(platformLogged("openCustomServer"));
        assertTrue(platformLogged("antiIndulge {\"age\":12}"));
    }
}
