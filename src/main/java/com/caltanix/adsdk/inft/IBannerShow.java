package com.caltanix.adsdk.inft;

import com.caltanix.adsdk.inft.base.BaseBannerView;

/**
 * Hands over the banner view to place on screen, or null when there is none.
 */
public interface IBannerShow {
    void showed(BaseBannerView bannerView);
}
