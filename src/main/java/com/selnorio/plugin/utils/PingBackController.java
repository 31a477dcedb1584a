/*
 * Sends analytics pingbacks as HTTP GET requests. Each public event method builds a map of device
 * and SDK fields tagged with a yx_func code, then hands it to httpRequest. On a background task,
 * httpRequest first fetches the game's base info if any of the four GameConfigs game fields is
 * still empty, caching the results there. It then adds those fields to the map and sends the
 * pingback, ignoring the response. GameConfigs.GAMEID should be set before events are sent, since
 * it feeds both the info URL and game_id2.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.iqiyi.game.bingo.generic.CrashReportParams;
import com.iqiyi.sdk.platform.GamePlatformConstans;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.qiyi.video.DeviceId;

public class PingBackController {
	
	private static final String PINGBACK_URL = "https://pingback.example/v5/yx/yxfc";

	private String PB_YX_FUNC_INIT = "2";
	
	private String PB_YX_FUNC_SHOW_HIDE_FLOAT_MENU_DIALOG = "182";
	private String PB_YX_FUNC_HIDE_DIALOG_POSITIVE = "183";
	private String PB_YX_FUNC_HIDE_DIALOG_NEGATIVE = "184";
	
	public static PingBackController pingBackController = null;
	
	public static PingBackController getInstance() {
		if (pingBackController == null) {
			pingBackController = new PingBackController();
		}
		return pingBackController;
	}
	
	public void beginInitPB(Context context) {
		Map<String, String> params = getBasicParams(context,PB_YX_FUNC_INIT);
		httpRequest(params);
	}
	
	public void showHideFloatMenuDialog(Context context, String uid) {
		Map<String, String> params = getBasicParams(context,PB_YX_FUNC_SHOW_HIDE_FLOAT_MENU_DIALOG);
		params.put("uid", uid);
		httpRequest(params);
	}
	
	public void clickHideFloatMenuDialogPos(Context context, String uid) {
		Map<String, String> params = getBasicParams(context,PB_YX_FUNC_HIDE_DIALOG_POSITIVE);
		params.put("uid", uid);
		httpRequest(params);
	}
	
	public void clickHideFloatMenuDialogNeg(Context context, String uid) {
		Map<String, String> params = getBasicParams(context,PB_YX_FUNC_HIDE_DIALOG_NEGATIVE);
		params.put("uid", uid);
		httpRequest(params);
	}
	
	private Map<String, String> getBasicParams(Context context, String appType) {
		Map<String, String> params = new HashMap<String, String>();
		String qiyiID = GameConfigs.getQiYiID(context);
		String game_id = GameConfigs.GAMEID;
		String sdkVersion = getSDKVersion();
		String pbmodel = GameUtils.getDeviceType();
		String sourceId = GameUtils.getSourceId(context);

		params.put("devicetype", pbmodel);
		params.put("sdk_ver", sdkVersion);
		params.put("sdk_mver", GameConfigs.VERSION);
		params.put("qd_source", sourceId);
		params.put("device_ver", GameUtils.getOSVersion());
		params.put("terminal", "1");
		params.put("area", "1");
		params.put("yx_func", appType);
		params.put("game_id2", game_id);
		params.put("qiyi_id", qiyiID);
		// Joins the two ids with an underscore, e.g. "abc" and "1001" give "abc_1001". An empty
		// device id gives "_1001".
		params.put("qy_gid", qiyiID + "_" + game_id);
		
		String iqid = "";
		String biqid = "";
		String rid = "";
		
		// An exception stops the sequence: ids fetched before it keep their values, and the rest
		// are sent as "".
		try {
			biqid = DeviceId.getBaseIQID(context); // base iqid
			iqid = DeviceId.getIQID(context);
			rid = DeviceId.getRID(context);
			GameLog.log_d("DeviceId.getIQID Success： " + iqid + "     biqid: " + biqid);
		} catch (Exception e) {
			GameLog.log_e("DeviceId.getIQID Exception： " + e.toString());
		}
		
		params.put("iqid", iqid);
		params.put("biqid", biqid);
		params.put("rid", rid);
		
		return params;
	}
	
	private void httpRequest(final Map<String, String> params) {
		// GAMEID is read once per event, so a later change does not affect a request already
		// queued.
		final String initGameURL = GameConfigs.GET_BASE_INFO + GameConfigs.GAMEID;
		AsyncTask<String, Integer, String> aTask = new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... urls) {
				String path = urls[0];
				// The game info is filled before the pingback URL is built, so the first event can
				// already carry it. If the fetch fails, the fields go out empty and the fetch is
				// retried on the next event.
				initGameConfig(path); // 初始化游戏信息...
				String url = GameConfigs.getUrlWithParams(PINGBACK_URL,putGameInfoParams(params));
				urlConnection(url);
				return path;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		};
		// AsyncTask.execute runs tasks one at a time on a single background thread by default.
		// Events are therefore sent in call order, and a later task sees the game fields an
		// earlier one cached.
		aTask.execute(initGameURL);
	}
	
	private String urlConnection(String url) {
		String result = null;
		HttpURLConnection con = null;
		try {
			URL urlObj = new URL(url);
			con = (HttpURLConnection) urlObj.openConnection();
			con.setConnectTimeout(1000 * 10);
			con.setReadTimeout(1000 * 10);
			con.setRequestMethod("GET");
			con.connect();
			// Both timeouts are 10 seconds. Only a 200 response body is read; other codes, or an
			// I/O error, return null.
			if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
				result = inputStreamToString(con.getInputStream());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}
	
	private String inputStreamToString(InputStream in) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		String s = "";
		try (InputStream input = in) {
			while ((len = input.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			s = baos.toString(); // 按平台默认编码把流中的数据转换成字符串
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;

	}
	
	private void initGameConfig(String initGameUrl) {
		// The network fetch happens only while at least one of the four fields is empty. Once all
		// are filled, later events skip it.
		if (TextUtils.isEmpty(GameConfigs.GAME_NAME) || 
			TextUtils.isEmpty(GameConfigs.QIPU_ID) || 
			TextUtils.isEmpty(GameConfigs.GAME_TYPE) || 
			TextUtils.isEmpty(GameConfigs.OP_WAY)) {
			
			String result = urlConnection(initGameUrl);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException when a key is missing, which is caught below.
					// Fields assigned before the missing key keep their new values.
					String code = jsonObject.getString("code");
					if ("200".equals(code)) {
						JSONObject dataObj = jsonObject.getJSONObject("data");
						if (dataObj != null) {
							GameConfigs.GAME_NAME = dataObj.getString("game_name");
							GameConfigs.QIPU_ID = dataObj.getString("qipu_id");
							GameConfigs.GAME_TYPE = dataObj.getString("op_group");
							GameConfigs.OP_WAY = dataObj.getString("op_mode");
							
							// The crash report receives QIPU_ID from the response, not GAMEID.
							CrashReportParams.getInstance().setGame_id(
									GameConfigs.QIPU_ID);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private String getSDKVersion() {
		String version = GamePlatformConstans.SDKVERSION;
		// Drops the first character, e.g. "v8.1" becomes "8.1".
		if (version.contains("v") || version.contains("V")) {
			version = version.substring(1);
		}
		return version;
	}
	
	private Map<String, String> putGameInfoParams(Map<String, String> params) {
		// Adds the fields to the caller's map and returns that same map.
		params.put("game_name", GameConfigs.GAME_NAME);
		params.put("game_type", getGameType(GameConfigs.GAME_TYPE));
		params.put("op_way", GameConfigs.OP_WAY);
		params.put("game_id", GameConfigs.QIPU_ID);
		return params;
	}
	
	// 将平台的游戏分组映射为投递用的游戏类型
	private String getGameType(String gameType) {
		// The lookup is a fixed table; for example "3" gives "1", "6" gives "2" and "11" gives
		// "8". Null, empty or unlisted codes such as "13" give "".
		if (TextUtils.isEmpty(gameType)) {
			return "";
		}
		
		if (gameType.equals("3")) {
			return "1";
		}
		
		if (gameType.equals("1") || gameType.equals("6") || gameType.equals("8")) {
			return "2";
		}
		
		if (gameType.equals("2")) {
			return "4";
		}
		
		if (gameType.equals("4")) {
			return "5";
		}
		
		if (gameType.equals("5")) {
			return "6";
		}
		
		if (gameType.equals("7") || gameType.equals("9")) {
			return "7";
		}
		
		if (gameType.equals("10") || gameType.equals("11")) {
			return "8";
		}
		
		if (gameType.equals("12")) {
			return "9";
		}
		
		return "";
	}
	
}
