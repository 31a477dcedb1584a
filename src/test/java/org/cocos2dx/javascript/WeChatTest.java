/*
 * Tests WeChat login, sharing and reply handling with the open SDK, using Robolectric's package
 * manager and intents in place of the WeChat app. installWeChat makes the package visible, and
 * request waits for the share intent the app starts and rebuilds the request from its extras.
 * reply delivers a response to WXEntryActivity in the form WeChat uses. Replies reach JS through
 * the entry activity or through WXSDKCommon.sendBroadcast, and the last test checks that both
 * routes turn each error code into the same events.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.iqiyi.zy.patch.JSBridge;
import com.iqiyi.zy.patch.WXSDKCommon;
import com.iqiyi.zy.zjwdnr.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class WeChatTest extends GameTest {
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package with this name is all isInstalledWX needs to return true in the test below.
        shadowOf(app().getPackageManager()).installPackage(weChat);
    }

    /** Plays WeChat's reply to the app's WXEntryActivity, as WeChat sends it. */
    private static void reply(BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        // The response writes its fields into the bundle so the entry activity can rebuild it from
        // the intent extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        Intent intent = new Intent(app(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0, "com.tencent.mm"));
        // setup drives the activity through create, start and resume as a real launch would, and
        // idle then runs anything it posted.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        idle();
    }

    private static SendAuth.Resp auth(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "auth-code";
        return resp;
    }

    private static SendMessageToWX.Resp share(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return resp;
    }

    /** The share request handed to WeChat, once the image fetch behind it has ended. */
    private static SendMessageToWX.Req request() throws Exception {
        // Polls up to 200 times at 50 ms intervals, about ten seconds, for the started activity.
        for (int i = 0; i < 200 && shadowOf(app()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // getNextStartedActivity removes the intent it returns, so each call reads the next share.
        req.fromBundle(shadowOf(app()).getNextStartedActivity().getExtras());
        return req;
    }

    @Test
    public void logsInThroughWeChat() throws Exception {
        launch(null);
        assertFalse(JSBridge.isInstalledWX());
        JSBridge.wxAuthReq();
        // Without WeChat installed, the auth request is answered at once with '4' and nothing is
        // started.
        assertFired("WX_AUTH_REQ_NOTIFY", "'4'");

        installWeChat();
        assertTrue(JSBridge.isInstalledWX());
        JSBridge.wxAuthReq();
        Intent request = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        reply(auth(BaseResp.ErrCode.ERR_OK));
        assertFired("WX_AUTH_REQ_NOTIFY", "'0','auth-code'");
        // Once the reply is handled, the isReqAuth flag is back to false.
        assertFalse(WXSDKCommon.getInstance().isReqAuth.get());
    }

    @Test
    public void sharesTextImageAndPage() throws Exception {
        launch(null);
        installWeChat();
        JSBridge.shareWX(0, "0", "title", "text", "");
        assertEquals("text", ((WXTextObject) request().message.mediaObject).text);
        JSBridge.shareWX(1, "0", "title", "text", "http://127.0.0.1:9/none.png");
        SendMessageToWX.Req image = request();
        assertTrue(image.message.mediaObject instanceof WXImageObject);
        // The image share still carries thumbnail bytes, whatever the fetch of this local URL
        // returned.
        assertTrue(image.message.thumbData.length > 0);
        JSBridge.shareWX(2, "0", "title", "text", "http://127.0.0.1:9/page");
        SendMessageToWX.Req page = request();
        assertEquals("http://127.0.0.1:9/page", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertTrue(page.message.thumbData.length > 0);
        reply(share(BaseResp.ErrCode.ERR_OK));
        assertFired("WX_SHARE_REQ_NOTIFY", "'0'");
    }

    @Test
    public void repliesReachJsByEntryAndByBroadcast() throws Exception {
        launch(null);
        ShadowLog.clear();
        // Each code gives one auth and one share event per route. OK gives '0','auth-code' and
        // '0'. AUTH_DENIED gives '1' and '2'. USER_CANCEL gives '2' and '1'. SENT_FAILED gives '3'
        // and '2'.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_SENT_FAILED};
        for (int code : codes) {
            reply(auth(code));
            reply(share(code));
        }
        for (int code : codes) {
            // The last argument selects the reply kind, 1 for auth and 2 for share, as the
            // expected list shows.
            WXSDKCommon.sendBroadcast(app(), code, "auth-code", 1);
            WXSDKCommon.sendBroadcast(app(), code, null, 2);
        }
        idle();
        List<String> expected = Arrays.asList(event("WX_AUTH_REQ_NOTIFY", "'0','auth-code'"), event("WX_SHARE_REQ_NOTIFY", "'0'"),
                event("WX_AUTH_REQ_NOTIFY", "'1'"), event("WX_SHARE_REQ_NOTIFY", "'2'"),
                event("WX_AUTH_REQ_NOTIFY", "'2'"), event("WX_SHARE_REQ_NOTIFY", "'1'"),
                event("WX_AUTH_REQ_NOTIFY", "'3'"), event("WX_SHARE_REQ_NOTIFY", "'2'"));
        // The entry activity sends the first eight scripts, and the broadcasts send the next
        // eight, since the broadcasts run only at the idle above.
        assertEquals(expected, scripts().subList(0, 8));
        assertEquals(expected, scripts().subList(8, 16));
    }
}
