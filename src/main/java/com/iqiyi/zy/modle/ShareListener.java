/*
 * Forwards share outcomes to the JS side as WX_SHARE_REQ_NOTIFY events, with one quoted status: 0
 * for success, 1 for cancel, 2 for failure.
 */
package com.iqiyi.zy.modle;

import com.iqiyi.zy.Interface.IShareListener;
import com.iqiyi.zy.patch.JSBridge;

public class ShareListener implements IShareListener
{
    @Override
    public void onShareSuccess()
    {
        JSBridge.fireAppEvent("WX_SHARE_REQ_NOTIFY", "'%s'", 0);
    }
    
    @Override
    public void onShareCancel()
    {
        JSBridge.fireAppEvent("WX_SHARE_REQ_NOTIFY", "'%s'", 1);
    }

    @Override
    public void onShareFail()
    {
        JSBridge.fireAppEvent("WX_SHARE_REQ_NOTIFY", "'%s'", 2);
    }
}
