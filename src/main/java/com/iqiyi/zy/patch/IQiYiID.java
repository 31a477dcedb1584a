package com.iqiyi.zy.patch;

import android.content.Context;

import com.selnorio.plugin.utils.GameConfigs;

/**
 * The device's QiYi id, as the plugin's configs compute it.
 */
public class IQiYiID
{
    private final Context context;

    public IQiYiID(Context context)
    {
        this.context = context;
    }

    public String getQyIdV2()
    {
        return GameConfigs.getQiYiID(context);
    }
}
