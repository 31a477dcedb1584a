// Stand-in for the platform SDK's lantern news item: what the banner scrolls and its dialog shows.
package com.iqiyi.sdk.service.aidl;

public class LanternNewsModel {
    public String msgId;
    public String title;
    public String content;
}
