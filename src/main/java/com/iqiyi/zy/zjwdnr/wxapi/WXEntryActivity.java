/*
 * WeChat opens this activity with its result in the intent; the shared WXSDKCommon API decodes the
 * intent and calls back into this handler.
 */
package com.iqiyi.zy.zjwdnr.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.zy.patch.WXSDKCommon;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Where WeChat answers the app: hands its reply to WXSDKCommon.onResp, then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WXSDKCommon.getInstance().getApi().handleIntent(getIntent(), this);
        // Finishing at once means the activity shows no screen of its own.
        finish();
    }

    /**
     * Requests from WeChat are ignored; only responses are passed on.
     */
    @Override
    public void onReq(BaseReq req)
    {
    }

    @Override
    public void onResp(BaseResp resp)
    {
        WXSDKCommon.getInstance().onResp(resp);
    }
}
