/*
 * Banner view that hosts the ad SDK's UnifiedBannerView inside this BaseBannerView frame and
 * listens to it. loadBannerAd must be called first: it creates the SDK view with this as listener,
 * adds it as a child and starts the request. The SDK then calls onADExposure and onADClicked,
 * which forward impressions and clicks to the IReport given through setReport. destroy detaches
 * and releases the SDK view.
 */
package com.caltanix.adsdk.view;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.inft.IReport;
import com.caltanix.adsdk.inft.base.BaseBannerView;
import com.caltanix.adsdk.utils.TToast;
import com.caltanix.adsdk.utils._v;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerView extends BaseBannerView implements UnifiedBannerADListener {

    private final Activity mContext;
    private UnifiedBannerView bannerView;
    private IReport report;
    /**
     * Set to true on exposure, but only while a report is present.
     */
    private boolean isShowed = false;

    public GdtBannerView(@NonNull Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getSdkName() {
        return AdConstants.SDK_NAME_GDT;
    }

    /**
     * 加载广告。
     *
     * @param appId appid
     * @param posId 广告位ID
     * @return 广告视图
     */
    @Override
    public FrameLayout loadBannerAd(String appId, String posId) {
        bannerView = new UnifiedBannerView(mContext, appId, posId, this);
        // 设置广告轮播时的刷新间隔，单位为秒
        bannerView.setRefresh(45);

        this.addView(bannerView);

        /* 发起广告请求，收到广告数据后会展示数据   */
        bannerView.loadAD();
        // Returns the SDK view rather than this frame, although that view is already a child of
        // this frame.
        return bannerView;
    }

    @Override
    public void setReport(IReport report) {
        this.report = report;
    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            this.removeView(bannerView);
            bannerView.destroy();
        }
    }

    @Override
    public float getHeightRate() {
        // Height-to-width ratio of a 320x50 banner, 0.15625, so a 640-pixel-wide slot is 100
        // pixels high.
        return (float) (50.0 / 320.0);
    }

    /**
     * 没有广告返回时的回调
     */
    @Override
    public void onNoAD(AdError adError) {
        TToast.showDebug(mContext, String.format("Banner onNoAD，eCode = %d, eMsg = %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADReceive() {
    }

    /**
     * 广告曝光回调，只要显示就曝光
     */
    @Override
    public void onADExposure() {
        TToast.showDebug(mContext, "广告曝光");
        // When adShow returns true, report is replaced by the next report for this SDK name, and
        // that report also counts the show. If there is no next report, report becomes null and
        // later exposures and clicks go unreported.
        if (_v.isNotNull(report)) {
            if (report.adShow()) {
                report = report.getNextReport(getSdkName());
                if (_v.isNotNull(report)) {
                    report.adShow();
                }
            }
            isShowed = true;
        }
    }

    @Override
    public void onADClosed() {

    }

    /**
     * 点击回调
     */
    @Override
    public void onADClicked() {
        TToast.showDebug(mContext, "onADClicked");
        if (_v.isNotNull(report)) {
            report.adClick();
        }
    }

    @Override
    public void onADLeftApplication() {

    }
    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }
}
