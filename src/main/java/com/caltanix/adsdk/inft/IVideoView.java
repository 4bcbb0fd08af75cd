package com.caltanix.adsdk.inft;

import com.caltanix.adsdk.data.AdPlatformType;

/**
 * A reward video or interstitial view of one SDK.
 */
public interface IVideoView {

    AdPlatformType getAdPlatform();

    String getSdkName();

    void loadVideoAd(String appId, String posId);

    void setReport(IReport report);
}
