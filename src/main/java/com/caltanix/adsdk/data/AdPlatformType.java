package com.caltanix.adsdk.data;

/**
 * Platform that played an ad, as reported to Unity: GDT, WM (TouTiao), NONE when no ad played.
 */
public enum AdPlatformType {
    NONE,
    GDT,
    WM
}
