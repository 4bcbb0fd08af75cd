/*
 * Interstitial ad loader that shows a UnifiedInterstitialAD as a popup as soon as it is received.
 * It reports to an IVideoShow callback: 1 on receipt and again on close, and 0 when no ad is
 * available. Exposures and clicks go to the IReport set through setReport.
 */
package com.caltanix.adsdk.view;

import android.app.Activity;

import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.data.AdPlatformType;
import com.caltanix.adsdk.inft.IReport;
import com.caltanix.adsdk.inft.IVideoShow;
import com.caltanix.adsdk.inft.IVideoView;
import com.caltanix.adsdk.utils.TToast;
import com.caltanix.adsdk.utils._v;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtVideoView implements UnifiedInterstitialADListener, IVideoView {

    private final Activity mContext;
    private IReport report;
    private IVideoShow mVideoCallback;
    /**
     * One ad object per view, so its callbacks reach this view's callback (each show makes a new
     * view).
     */
    private UnifiedInterstitialAD interstitialAD;

    public GdtVideoView(Activity context, IVideoShow videoCallback) {
        mContext = context;
        mVideoCallback = videoCallback;

    }

    @Override
    public String getSdkName() {
        return AdConstants.SDK_NAME_GDT;
    }

    @Override
    public void loadVideoAd(String appId, String posId) {
        if (_v.isNull(interstitialAD)) {
            interstitialAD = new UnifiedInterstitialAD(mContext, appId, posId, this);
        }
        interstitialAD.loadAD();
    }


    @Override
    public void onADReceive() {
        TToast.showDebug(mContext, "onADReceive");
        // The ad is shown at once on receipt. The callback gets 1 here and again from onADClosed,
        // so one ad yields 1 twice.
        interstitialAD.showAsPopupWindow();
        if (_v.isNotNull(mVideoCallback)) {
            mVideoCallback.result(1);
        }
    }

    @Override
    public AdPlatformType getAdPlatform() {
        return AdPlatformType.GDT;
    }

    @Override
    public void onNoAD(AdError adError) {
        // After logging the SDK's error code and message, the callback receives 0.
        TToast.showDebug(mContext, String.format("Banner onNoAD，eCode = %d, eMsg = %s",
                adError.getErrorCode(), adError.getErrorMsg()));
        if (_v.isNotNull(mVideoCallback)) {
            mVideoCallback.result(0);
        }
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {
        TToast.showDebug(mContext, "onADExpose");
        // adShow is called only when a report exists. If it returns true, the next report for this
        // SDK name replaces it and also counts the show.
        if (_v.isNotNull(report) && report.adShow()) {
            report = report.getNextReport(getSdkName());
            if (_v.isNotNull(report)) {
                report.adShow();
            }
        }
    }

    @Override
    public void onADClicked() {
        TToast.showDebug(mContext, "onADClick");
        if (_v.isNotNull(report)) {
            report.adClick();
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        if (_v.isNotNull(mVideoCallback)) {
            mVideoCallback.result(1);
        }
    }

    @Override
    public void setReport(IReport r) {
        report = r;
    }


}
