package com.caltanix.adsdk.inft;

/**
 * Result of an interstitial: 1 shown or closed, 0 no ad.
 */
public interface IVideoShow {
    void result(int code);
}
