/*
 * Loads a full-screen video ad for the given code id and plays it right after its video is cached,
 * telling the IVideoShow callback how the attempt ended. onFullScreenVideoAdLoad keeps the ad in
 * mttFullVideoAd and registers the interaction listener; onFullScreenVideoCached shows whatever is
 * stored there and then sets the field back to null. A load error or an empty field at cache time
 * yields result(0), and closing the shown ad yields result(1). Display and bar-click events are
 * forwarded to the IReport from setReport, which is looked up when each event happens rather than
 * when loading starts.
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

public class TouTiaoVideoView implements IVideoView {
    private final Activity mContext;
    private TTAdNative mTTAdNative;
    /**
     * Non-null only between the load callback and the cache callback; the cache callback relies on
     * it being set first.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    private IVideoShow mVideoCallback;
    private IReport report;

    public TouTiaoVideoView(Activity context, IVideoShow videoCallback) {
        this.mContext = context;

        // Creates the loader from the constructor's activity; that activity is also the one the ad
        // is shown on and every toast uses.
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
                .setCodeId(codeId)                 //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)     //设置期望全屏视频的图片分辨率
                .setOrientation(1)
                .build();

        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.showDebug(mContext, message);

                // A load failure is reported as 0, which is the same code used when the cache
                // callback finds no ad to show.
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

                        // result(1) is sent only here; completing or skipping the video sends
                        // nothing, so any closed ad counts as 1 whether it was watched or skipped.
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
                    // Setting the field to null makes any later cache callback for this load
                    // report 0 instead of showing the same ad again.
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
