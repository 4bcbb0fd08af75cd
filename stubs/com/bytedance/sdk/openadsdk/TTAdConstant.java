// Plain stand-in for the TouTiao ad SDK, used so that the project's code runs; ad services are not rebuilt.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    public static final int TITLE_BAR_THEME_DARK = 1;

    public static final int NETWORK_STATE_WIFI = 1;
    public static final int NETWORK_STATE_3G = 2;
}
