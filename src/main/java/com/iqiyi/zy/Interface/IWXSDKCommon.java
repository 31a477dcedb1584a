/*
 * Initializes from either a ready IWXAPI instance or an app id string.
 */
package com.iqiyi.zy.Interface;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public interface IWXSDKCommon {

    void init(IWXAPI api);
    void init(String appId);
}
