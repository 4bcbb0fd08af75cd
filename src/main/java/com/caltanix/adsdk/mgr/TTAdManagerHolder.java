/*
 * Initialises TTAdSdk once per process, with a config built from the given app id and the app's
 * name. Both AdMgr and AdFactory call init before passing the TouTiao app id to their adapter.
 * sInit is set only after TTAdSdk.init returns, so an init that throws leaves it unset and a later
 * call tries again.
 */
package com.caltanix.adsdk.mgr;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.utils.DeviceUtil;

/**
 * 在需要初始化sdk的时候调用，只初始化一次
 */
public class TTAdManagerHolder {

    /**
     * Static, so the guard covers every caller. A later call with a different app id is ignored.
     */
    private static boolean sInit;

    public static void init(Context context, String sdkAppId) {
        if (!sInit) {
            doInit(context, sdkAppId);
        }
    }

    private static void doInit(Context context, String sdkAppId) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, sdkAppId));
            sInit = true;
        }
    }

    /**
     * A new config is built on each init. Only the app id and the app name depend on the caller;
     * the debug flag follows AdConstants.APP_DEBUG and every other setting is fixed.
     */
    private static TTAdConfig buildConfig(Context context, String sdkAppId) {
        return new TTAdConfig.Builder()
                .appId(sdkAppId)
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(DeviceUtil.getAppName(context))
                .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(AdConstants.APP_DEBUG) //是否打开调试日志
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build();
    }

}
