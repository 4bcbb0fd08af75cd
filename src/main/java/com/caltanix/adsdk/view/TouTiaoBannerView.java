/*
 * Banner view that loads an express banner through the ad SDK's TTAdNative and places the rendered
 * view in this frame. The constructor creates the TTAdNative and asks the SDK to request its
 * permissions. loadBannerAd builds an AdSlot and starts an asynchronous load. Its listener takes
 * the first ad, sets a 45-second rotation, binds the interaction listener and renders the ad. A
 * successful render replaces this frame's children with the ad view, and impressions and clicks go
 * to the IReport from setReport.
 */
package com.caltanix.adsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.inft.IReport;
import com.caltanix.adsdk.inft.base.BaseBannerView;
import com.caltanix.adsdk.utils.TToast;
import com.caltanix.adsdk.utils._v;

import java.util.List;

public class TouTiaoBannerView extends BaseBannerView {

    private final Context mContext;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private IReport report;
    /**
     * Set to true after a show, but only while a report is present.
     */
    private boolean isShowed = false;

    public TouTiaoBannerView(@NonNull Context context) {
        super(context);
        mContext = context;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);

        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
    }


    @Override
    public String getSdkName() {
        return AdConstants.SDK_NAME_TOUTIAO;
    }

    @Override
    public FrameLayout loadBannerAd(String appId, String posId) {
        // 展示宽度固定，高度自适应
        // Asks for a 640-wide express view with height 0 so that the SDK sizes the height. The
        // 640x100 image size matches the 50/320 ratio of getHeightRate, since 640 * 50 / 320 =
        // 100.
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(posId) // ad id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(640, 0) // 传入希望的宽高，高度为0时自适应
                .setImageAcceptedSize(640, 100)
                .build();

        mTTAdNative.loadBannerExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.showDebug(mContext, "load error : " + code + ", " + message);
                // A load error clears whatever the frame already holds, leaving the banner empty.
                TouTiaoBannerView.this.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is ignored, and the frame keeps its current content.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // 45 seconds, given in milliseconds.
                mTTAd.setSlideIntervalTime(45 * 1000);

                // The listener is bound before render so that it receives onRenderSuccess or
                // onRenderFail.
                bindAdListener(mTTAd);

                mTTAd.render();
            }
        });

        // Returns this frame at once; the ad view is added later, from onRenderSuccess.
        return this;
    }


    @Override
    public float getHeightRate() {
        return (float) (50.0 / 320.0);
    }


    private void bindAdListener(final TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                TToast.showDebug(mContext, "广告被点击");
                if (_v.isNotNull(report)) {
                    report.adClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                TToast.showDebug(mContext, "广告展示");
                if (_v.isNotNull(report)) {
                    // When adShow returns true, the next report for this SDK name replaces the
                    // current one and also counts the show. A null next report ends reporting.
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
            public void onRenderFail(View view, String msg, int code) {
                TToast.showDebug(mContext, msg + " code:" + code);
                // Only render failure code 102 touches the report, by asking for the next report
                // under the name "re". The return value is discarded, so report itself stays
                // unchanged.
                if (code == 102) {
                    if (_v.isNotNull(report)) {
                        report.getNextReport("re");
                    }
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing first keeps at most one rendered ad view in the frame.
                TouTiaoBannerView.this.removeAllViews();
                TouTiaoBannerView.this.addView(view);
            }
        });

    }

    @Override
    public void setReport(IReport r) {
        report = r;
    }

    @Override
    public void destroy() {
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }


}
