/*
 * Sends a connectivity broadcast for wifi, then mobile, then no network, and checks that the app's
 * receiver tells JS each change in that order. The expected codes are '1' for wifi, '2' for mobile
 * and '0' when there is no active network.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetworkTest extends GameTest {
    @Test
    public void tellsJsEachConnectivityChange() {
        AppActivity activity = launch(null);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing after launch keeps the start-up scripts out of the exact list compared below.
        ShadowLog.clear();
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1}) {
            // A negative type means no network here, so the active network info is set to null.
            shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null
                    : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
        }
        assertEquals(Arrays.asList(event("NETWORK_CONNECT_TYPE_CHANGED", "'1'"), event("NETWORK_CONNECT_TYPE_CHANGED", "'2'"),
                event("NETWORK_CONNECT_TYPE_CHANGED", "'0'")), scripts());
    }
}
