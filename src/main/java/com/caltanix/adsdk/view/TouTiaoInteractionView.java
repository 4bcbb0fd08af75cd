/*
 * Requests one full-screen video ad per loadVideoAd call through the TTAdNative loader and shows
 * it as soon as its video is cached. The load callback stores the ad in mttFullVideoAd and
 * attaches an interaction listener. The cached callback then shows that stored ad and clears the
 * field, so the field is what links those two callbacks. The IVideoShow callback receives 0 when
 * loading fails or no ad is stored at cache time, and 1 when the shown ad is closed. Show and
 * bar-click events go to the IReport given to setReport; the field is read each time an event
 * fires, so it can still be set after loading starts.
 */
package com.caltanix.adsdk.view;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.data.AdPlatformType;
import com.caltanix.adsdk.inft.IReport;
import com.caltanix.adsdk.inft.IVideoShow;
import com.caltanix.adsdk.inft.IVideoView;
import com.caltanix.adsdk.utils.TToast;
import com.caltanix.adsdk.utils._v;

public class TouTiaoInteractionView implements IVideoView {
    private final Activity mContext;
    private TTAdNative mTTAdNative;
    /**
     * Holds the loaded ad only from onFullScreenVideoAdLoad until onFullScreenVideoCached shows
     * it; it is null before a load and after showing.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    private IVideoShow mVideoCallback;
    private IReport report;

    public TouTiaoInteractionView(Activity context, IVideoShow videoCallback) {
        this.mContext = context;

        // The loader is bound to the constructor's activity, and the same activity is later passed
        // to showFullScreenVideoAd and to every toast.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(mContext);

        this.mVideoCallback = videoCallback;
    }

    @Override
    public AdPlatformType getAdPlatform() { return AdPlatformType.WM; }

    @Override
    public String getSdkName() { return AdConstants.SDK_NAME_TOUTIAO; }

    @Override
    public void setReport(IReport report) { this.report = report; }

    @Override
    public void loadVideoAd(String name, String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //穿山甲平台上的广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)//期望全屏视频的图片宽高
                .setOrientation(1)
                .build();
        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.showDebug(mContext, message);

                // A failed load reports 0, the same code as a cache callback that finds no stored
                // ad, so the caller cannot tell those two cases apart.
                if(_v.isNotNull(mVideoCallback)) {
                    mVideoCallback.result(0);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                TToast.showDebug(mContext, "FullVideoAd loaded");
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        TToast.showDebug(mContext,"FullVideoAd show");

                        if(_v.isNotNull(report)) {
                            report.adShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.showDebug(mContext,"FullVideoAd bar click");

                        if(_v.isNotNull(report)) {
                            report.adClick();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        TToast.showDebug(mContext,"FullVideoAd close");

                        // Closing is the only place that sends result(1); completion and skipping
                        // only show toasts, so an ad that is skipped and then closed still reports
                        // 1.
                        if(_v.isNotNull(mVideoCallback)) {
                            mVideoCallback.result(1);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        TToast.showDebug(mContext,"FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.showDebug(mContext,"FullVideoAd skipped");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                TToast.showDebug(mContext, "FullVideoAd video cached");

                if (mttFullVideoAd != null) {
                    //在获取到广告后展示
                    mttFullVideoAd.showFullScreenVideoAd(mContext);
                    // Clearing the field means a repeated cache callback for this load finds null
                    // and reports 0, instead of showing the same ad a second time.
                    mttFullVideoAd = null;
                } else {
                    TToast.showDebug(mContext, "请先加载广告");

                    if(_v.isNotNull(mVideoCallback)) {
                        mVideoCallback.result(0);
                    }
                }
            }
        });
    }
}
