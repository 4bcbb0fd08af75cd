package com.caltanix.adsdk.inft;

import com.caltanix.adsdk.BaseActivity;

/**
 * One ad SDK as the managers use it: banner, reward video and interstitial.
 */
public interface IAdInterface {

    void init(BaseActivity activity);

    void initAppId(String appId);

    void showBannerView(String codeId, IBannerShow bannerShow);

    void showRewardVideoView(String codeId, IVideoReward videoReward);

    void showInteractionVideoView(String codeId, IVideoShow videoShow);

    /**
     * Report for the next ad kept for this ad place, or null when none is left.
     */
    IReport getReport(int prevIndex);
}
