package com.caltanix.adsdk.inft;

import com.caltanix.adsdk.data.AdPlatformType;

/**
 * Result of a reward video: 1 rewarded, 0 not rewarded or expired, -1 play error.
 */
public interface IVideoReward {
    void result(AdPlatformType adPlatformType, int code);
}
