package com.caltanix.adsdk;

/**
 * Settings of the ad layer: AdInfterace fills them at start, the managers, views and the ad
 * server client read them.
 */
public class AdConstants {

    // sdk names, as Unity passes them to rewardVideoPlayV2
    public static final String SDK_NAME_BORING = "boring";
    public static final String SDK_NAME_TOUTIAO = "toutiao";
    public static final String SDK_NAME_GDT = "gdt";

    public static boolean APP_DEBUG = false;

    // the app's own ad server, which picks the SDK for each ad place
    public static boolean SDK_BORING_USE_POSID = true;
    public static String SDK_BORING_API_URL = "";
    // one id per ad place: 0 banner, 1 reward video, 2 interstitial
    public static String[] SDK_BORING_REQUEST_PREV_ID = new String[] {"", "", ""};
    public static String SDK_BORING_TOKEN = "";

    public static String SDK_TOUTIAO_APP_ID = "";
    public static String SDK_TOUTIAO_REWARD_VIDEO_CODE_ID = "";

    public static String SDK_GDT_APP_ID = "";
    public static String SDK_GDT_REWARD_VIDEO_CODE_ID = "";

    // user id of the last reward video request
    public static String UserId = "";
}
