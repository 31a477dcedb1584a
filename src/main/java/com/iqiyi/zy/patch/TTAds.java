/*
 * Keeps one TTAdSdkManager per ad code id and routes each load or show call to it, creating the
 * manager on first use.
 */
package com.iqiyi.zy.patch;

import java.util.HashMap;
import java.util.Map;

public class TTAds {
    private static TTAds instance;

    /**
     * Static and keyed by code id, so every TTAds instance sees the same managers.
     */
    private static final Map<String, TTAdSdkManager> adsMap = new HashMap<>();

    public static TTAds getInstance() {
        if (instance == null) {
            instance = new TTAds();
        }
        return instance;
    }

    /**
     * A load and a later show for the same code id reach the same manager, which lets the show
     * find the ad stored by the load.
     */
    public TTAdSdkManager getAdManager(String codeId) {
        TTAdSdkManager ads = adsMap.get(codeId);
        if (ads != null) {
            return ads;
        } else {
            ads = new TTAdSdkManager(codeId);
            adsMap.put(codeId, ads);
        }
        return ads;
    }

    public void loadRewardAd(String codeId, String userId) {
        getAdManager(codeId).loadRewardAd(codeId, userId);
    }

    public void showRewardAd(String codeId) {
        getAdManager(codeId).showRewardAd();
    }

    public void loadFullscreenVideo(String codeId) {
        getAdManager(codeId).loadFullscreenVideoAd(codeId);
    }

    public void showFullscreenVideo(String codeId) {
        getAdManager(codeId).showFullscreenVideo(codeId);
    }
}
