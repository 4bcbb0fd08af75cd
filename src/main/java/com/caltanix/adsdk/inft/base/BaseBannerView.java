package com.caltanix.adsdk.inft.base;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.caltanix.adsdk.inft.IReport;

/**
 * Banner of one SDK, placed at the top of the activity's root view.
 */
public abstract class BaseBannerView extends FrameLayout {

    public BaseBannerView(@NonNull Context context) {
        super(context);
    }

    public abstract String getSdkName();

    public abstract FrameLayout loadBannerAd(String appId, String posId);

    public abstract void setReport(IReport report);

    public abstract void destroy();

    /**
     * Banner height against the screen width.
     */
    public abstract float getHeightRate();
}
