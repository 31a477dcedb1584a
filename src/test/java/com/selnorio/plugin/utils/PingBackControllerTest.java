/*
 * Runs PingBackController against a local HttpServer that records each request URI and answers
 * every path with one game-info JSON, whose op_group each case can change. request(count) waits
 * for the background requests, lets main-thread callbacks run, and splits the latest URI into
 * decoded query pairs.
 */
package com.selnorio.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A local server stands for both hosts: the JVM's proxy setting sends it the plain requests, and
 * https requests are handed on as plain http so that it can read their query.
 */
@RunWith(RobolectricTestRunner.class)
public class PingBackControllerTest {
    /**
     * Static because URL.setURLStreamHandlerFactory may be set only once per JVM; a second call
     * throws an Error.
     */
    private static boolean httpsHandedOn;
    /**
     * Synchronized because the server's handler threads add entries while the test thread reads
     * them.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String opGroup = "3";

    @Before
    public void startServer() throws IOException {
        // Port 0 picks any free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = ("{\"code\":\"200\",\"data\":{\"game_name\":\"Zj\",\"qipu_id\":\"q9\",\"op_group\":\"" + opGroup
                    + "\",\"op_mode\":\"m1\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        if (!httpsHandedOn) {
            httpsHandedOn = true;
            // Returning null for other protocols keeps the default handlers; https URLs are
            // reopened as http with the same host and path plus query, dropping any port, so they
            // too reach the proxy.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", url.getHost(), url.getFile()).openConnection();
                }
            });
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Map<String, String> request(int count) throws Exception {
        // Polls up to 200 times at 50 ms, about 10 s, then requires exactly count requests, so an
        // extra request also fails.
        for (int i = 0; i < 200 && requests.size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, requests.size());
        // Runs the callbacks the controller posted to the main thread before the test reads state
        // such as logs.
        shadowOf(Looper.getMainLooper()).idle();
        String[] url = requests.get(count - 1).split("\\?");
        Map<String, String> query = new HashMap<>();
        // The part before "?" is stored under the empty key; splitting with limit 2 keeps any "="
        // inside a value.
        query.put("", url[0]);
        for (String pair : url[1].split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
        }
        return query;
    }

    @Test
    public void fetchesGameInfoOnceThenPingsBack() throws Exception {
        GameConfigs.GAMEID = "5566";
        // The tests clear GAME_NAME before each beginInitPB and expect two requests: the info
        // fetch, then the ping.
        GameConfigs.GAME_NAME = "";
        PingBackController.getInstance().beginInitPB(context);
        Map<String, String> ping = request(2);
        assertEquals("http://gameinfo.example/sdk/android/GameInfo/info?game_id=5566", requests.get(0));
        assertEquals("http://pingback.example/v5/yx/yxfc", ping.get(""));
        assertEquals("2", ping.get("yx_func"));
        assertEquals("5566", ping.get("game_id2"));
        // Fields come from the server's data: game_name stays game_name, qipu_id becomes game_id,
        // op_mode becomes op_way, and op_group 3 becomes game_type 1; the configured id goes out
        // as game_id2.
        assertEquals("Zj", ping.get("game_name"));
        assertEquals("1", ping.get("game_type"));
        assertEquals("m1", ping.get("op_way"));
        assertEquals("q9", ping.get("game_id"));
        assertEquals("pps_zjwdnr", ping.get("qd_source"));
        assertEquals("8.11.0", ping.get("sdk_ver"));
        assertEquals(32, ping.get("iqid").length());
        // The fetched qipu_id is also logged under CrashReportParams.
        assertEquals("game_id=q9", ShadowLog.getLogsForTag("CrashReportParams").get(0).msg);

        PingBackController.getInstance().showHideFloatMenuDialog(context, "u1");
        assertEquals("182", request(3).get("yx_func"));
        PingBackController.getInstance().clickHideFloatMenuDialogPos(context, "u1");
        assertEquals("183", request(4).get("yx_func"));
        PingBackController.getInstance().clickHideFloatMenuDialogNeg(context, "u1");
        // Calling request(5) again once five requests exist returns the same parsed query.
        assertEquals("u1", request(5).get("uid"));
        assertEquals("184", request(5).get("yx_func"));
    }

    @Test
    public void mapsThePlatformsGroupToTheGameType() throws Exception {
        // Pairs of the op_group sent and the game_type expected; group 13 gives an empty
        // game_type.
        String[][] groups = {{"3", "1"}, {"1", "2"}, {"6", "2"}, {"8", "2"}, {"2", "4"}, {"4", "5"}, {"5", "6"}, {"7", "7"}, {"9", "7"},
                {"10", "8"}, {"11", "8"}, {"12", "9"}, {"13", ""}};
        for (String[] group : groups) {
            opGroup = group[0];
            GameConfigs.GAME_NAME = "";
            int sent = requests.size();
            PingBackController.getInstance().beginInitPB(context);
            // group[0] is the failure message, so a failure names the op_group that broke.
            assertEquals(group[0], group[1], request(sent + 2).get("game_type"));
        }
    }
}
