// Stand-in for the platform SDK's signed-in user (sign-in and billing service).
package com.iqiyi.sdk.platform;

public class GameUser {
    public String uid;
    public String name;
    public String sign;
    public String timestamp;
    public String nickName;
    public String isAdult;
    public String phone;
}
