/*
 * Same shape as GdtAd but builds the TouTiao views, using the app id from initAppId and the code
 * id of each call. There is no server and no reporting here. Call init and initAppId before any
 * show; otherwise appId stays "" and mContext stays null.
 */
package com.caltanix.adsdk.inft.impl;

import com.caltanix.adsdk.BaseActivity;
import com.caltanix.adsdk.inft.IAdInterface;
import com.caltanix.adsdk.inft.IBannerShow;
import com.caltanix.adsdk.inft.IReport;
import com.caltanix.adsdk.inft.IVideoReward;
import com.caltanix.adsdk.inft.IVideoShow;
import com.caltanix.adsdk.view.TouTiaoBannerView;
import com.caltanix.adsdk.view.TouTiaoInteractionView;
import com.caltanix.adsdk.view.TouTiaoRewardVideoView;

/**
 * The TouTiao SDK used directly, with the app id given at init and the code id of each call.
 * TTAdSdk itself is initialised by the caller (TTAdManagerHolder).
 */
public class TouTiaoAd implements IAdInterface {

    private BaseActivity mContext;
    private String appId = "";

    @Override
    public void init(BaseActivity activity) {
        mContext = activity;
    }

    @Override
    public void initAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void showBannerView(String codeId, IBannerShow bannerShow) {
        TouTiaoBannerView bannerView = new TouTiaoBannerView(mContext);
        // The view is passed on once its load has started, before any ad has arrived.
        bannerView.loadBannerAd(appId, codeId);
        bannerShow.showed(bannerView);
    }

    @Override
    public void showRewardVideoView(String codeId, IVideoReward videoReward) {
        new TouTiaoRewardVideoView(mContext, videoReward).loadVideoAd(appId, codeId);
    }

    @Override
    public void showInteractionVideoView(String codeId, IVideoShow videoShow) {
        // A new interaction view per call; its result reaches videoShow through the view itself.
        new TouTiaoInteractionView(mContext, videoShow).loadVideoAd(appId, codeId);
    }

    @Override
    public IReport getReport(int prevIndex) {
        // Reporting of kept ads exists only on the ad-server path, so this gives null.
        return null;
    }
}
