/*
 * Turns each connectivity broadcast into one of two listener calls by re-reading the status
 * through NetworkUtils: NETWORK_NONE is reported as disconnected, and any other status as
 * connected. Nothing is heard until register() runs, and every broadcast produces a call even when
 * the state has not changed.
 */
package com.iqiyi.zy.patch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.iqiyi.zy.utils.NetworkUtils;

/**
 * Hears each connectivity change and tells the listener whether the device is connected now.
 */
public class NetworkBroadcastReceiverHelper extends BroadcastReceiver
{
    public interface OnNetworkStateChangedListener
    {
        void onConnected();
        void onDisConnected();
    }

    private final Context context;
    private final OnNetworkStateChangedListener listener;

    public NetworkBroadcastReceiverHelper(Context context, OnNetworkStateChangedListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    public void register()
    {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The intent's extras are ignored and the status is read fresh, so the call reflects the
        // network at delivery time.
        if (NetworkUtils.getConnectivityStatus(context) == NetworkUtils.NETWORK_NONE) {
            listener.onDisConnected();
        } else {
            listener.onConnected();
        }
    }
}
