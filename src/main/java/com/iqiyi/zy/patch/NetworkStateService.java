/*
 * A started service that logs the NetworkUtils status code once per start command and does nothing
 * else.
 */
package com.iqiyi.zy.patch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.iqiyi.zy.utils.NetworkUtils;

/**
 * Started with the game; logs the connectivity status it starts with.
 */
public class NetworkStateService extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.i("NetworkStateService", "connectivity status " + NetworkUtils.getConnectivityStatus(this));
        // NOT_STICKY: if the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
