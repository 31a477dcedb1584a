// Stand-in for the platform SDK's listener of the same name (sign-in and billing service).
package com.iqiyi.sdk.listener;

import org.json.JSONObject;

public interface QIYIInfoCallBack {
    void onResult(JSONObject info);
}
