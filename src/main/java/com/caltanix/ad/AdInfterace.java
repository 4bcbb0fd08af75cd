/*
 * Static entry points that let the Unity player configure ad SDKs and show banner, rewarded video
 * and interstitial ads. initParam fills AdConstants and initializes AdFactory and AdMgr, which the
 * show methods then use. Each show call posts its ad work to UnityPlayer.currentActivity's UI
 * thread. Results go back to Unity as a JSON string with an "action" field, passed to
 * Unity.ins.call. Static loading flags and start times are set by the show methods and cleared in
 * the ad callbacks, and they reject repeat requests while an ad is still loading.
 */
package com.caltanix.ad;

import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.BaseActivity;
import com.caltanix.adsdk.data.AdPlatformType;
import com.caltanix.adsdk.inft.IAdInterface;
import com.caltanix.adsdk.inft.IVideoReward;
import com.caltanix.adsdk.inft.IVideoShow;
import com.caltanix.adsdk.mgr.AdFactory;
import com.caltanix.adsdk.mgr.AdMgr;
import com.caltanix.adsdk.utils.TToast;
import com.caltanix.adsdk.utils._l;
import com.caltanix.adsdk.utils._v;
import com.caltanix.base.Unity;
import com.caltanix.utils.PermissionUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 *  interface to unity
 */
public class AdInfterace {

    /**
     * 初始化配置数据
     * @param activity
     */
    public static void initParam(BaseActivity activity) {
        // Only initTestAds runs here, so its values, including both registered SDK types, are the
        // ones in effect.
        initTestAds(activity);
    }

    /**
     * 初始化各个广告SDK
     * @param activity
     */
    private static void initAds(BaseActivity activity) {
        // Sets the same request fields as initTestAds but registers no SDK type with AdFactory and
        // initializes only AdMgr.
        AdConstants.APP_DEBUG = false;

        AdConstants.SDK_BORING_USE_POSID = true;
        AdConstants.SDK_BORING_API_URL = "http://ssp.qknode.com/ssp/recom";
        AdConstants.SDK_BORING_REQUEST_PREV_ID = new String[] {"YOUR_BORING_POS_ID_1", "YOUR_BORING_POS_ID_2", "YOUR_BORING_POS_ID_3"};
        AdConstants.SDK_BORING_TOKEN = "YOUR_BORING_TOKEN";

        AdMgr.getInstance().init(activity);
    }

    /**
     * 初始化各个广告SDK
     * @param activity
     */
    private static void initTestAds(BaseActivity activity) {
        // All fields are assigned before the init calls below, so anything those calls read from
        // AdConstants already holds these values.
        AdConstants.APP_DEBUG = false;

        AdConstants.SDK_BORING_USE_POSID = true;

        AdConstants.SDK_TOUTIAO_APP_ID = "YOUR_TOUTIAO_APP_ID";
        AdConstants.SDK_TOUTIAO_REWARD_VIDEO_CODE_ID = "YOUR_TOUTIAO_REWARD_VIDEO_CODE_ID";

        AdConstants.SDK_GDT_APP_ID = "YOUR_GDT_APP_ID";
        AdConstants.SDK_GDT_REWARD_VIDEO_CODE_ID = "YOUR_GDT_REWARD_VIDEO_CODE_ID";

        AdConstants.SDK_BORING_API_URL = "http://ssp.qknode.com/ssp/recom";
        AdConstants.SDK_BORING_REQUEST_PREV_ID = new String[] {"YOUR_BORING_POS_ID_1", "YOUR_BORING_POS_ID_2", "YOUR_BORING_POS_ID_3"};
        AdConstants.SDK_BORING_TOKEN = "YOUR_BORING_TOKEN";

        AdFactory.getInstance().init(activity);
        // The names registered here are the ones showRewardVideoAd later passes to getAdInterface.
        AdFactory.getInstance().initSdkType(AdConstants.SDK_NAME_GDT);
        AdFactory.getInstance().initSdkType(AdConstants.SDK_NAME_TOUTIAO);
        AdMgr.getInstance().init(activity);
    }

    /**
     * 展示banner广告
     */
    public static void showBannerAd () {
        // Posted to the activity's UI thread, so AdMgr does its view work there whatever thread
        // the caller is on.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMgr.getInstance().showBannerAd();
            }
        });
    }

    /**
     * 关闭banner广告
     */
    public static void hideBannerAd () {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMgr.getInstance().hideBannerAd();
            }
        });
    }


    // -----------------------------------------激励视频广告-----------------------------------------------
    private static String REWARD_TAG = "";

    /**
     * Uses the default platform name and code id that initTestAds stored in AdConstants.
     */
    public static boolean showRewardVideoAd(final String videoTag, String userId) {
        return showRewardVideoAd(AdConstants.SDK_NAME_TOUTIAO, AdConstants.SDK_TOUTIAO_REWARD_VIDEO_CODE_ID, videoTag, userId);
    }

    /**
     * Reuses the tag and user id stored by the previous call: after showRewardVideoAd("coins",
     * "u1") this repeats with "coins" and "u1".
     */
    public static void showRewardVideoAd() {
        showRewardVideoAd(AdConstants.SDK_NAME_TOUTIAO, AdConstants.SDK_TOUTIAO_REWARD_VIDEO_CODE_ID, REWARD_TAG, AdConstants.UserId);
    }

    /**
     * 展示激励视频广告
     * @param userId
     * @param videoTag
     * @return 是否展示成功
     */
    public static boolean showRewardVideoAd(final String sdkName, final String codeid, final String videoTag, String userId) {
        // Stored before the permission checks, so even a call that returns false changes what the
        // no-argument overload reuses.
        AdConstants.UserId = userId;
        REWARD_TAG = videoTag;
        // A failed permission check returns false without sending any message to Unity, unlike the
        // later failure paths.
        if (!PermissionUtil.verifyAdPermissions(UnityPlayer.currentActivity, 123)) {
            return false;
        }

        if (!PermissionUtil.verifyPhoneStatePermissions(UnityPlayer.currentActivity, 124)) {
            return false;
        }

        final IAdInterface adInfterace = AdFactory.getInstance().getAdInterface(sdkName);
        // When no interface is found for sdkName, a toast is shown on the UI thread and code 101
        // is reported with platform NONE.
        if (_v.isNull(adInfterace)) {
            try {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TToast.show(UnityPlayer.currentActivity, "广告商错误:" + sdkName);
                    }
                });

                JSONObject resultJson = new JSONObject();
                resultJson.put("action", "OnVideoRewardCallback");
                resultJson.put("videoTag", videoTag);
                resultJson.put("code", 101);
                resultJson.put("adPlatformType", AdPlatformType.NONE);
                Unity.ins.call(resultJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        // Rejected only while a show is marked loading and began less than 3000 ms ago: with a
        // start at t=0, a call at t=2500 gets code 102, while one at t=3500 proceeds even if no
        // callback has arrived.
        if (isLoadingVideoAd && (System.currentTimeMillis() - lastShowVideoAdTime) < 3000) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TToast.show(UnityPlayer.currentActivity, "加载中,请稍候再试。。。");
                }
            });

            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("action", "OnVideoRewardCallback");
                resultJson.put("videoTag", videoTag);
                resultJson.put("code", 102);
                resultJson.put("adPlatformType", AdPlatformType.NONE);
                Unity.ins.call(resultJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        // Set on the calling thread before posting, so a second call that arrives before the
        // runnable runs is already throttled.
        isLoadingVideoAd = true;
        lastShowVideoAdTime = System.currentTimeMillis();

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adInfterace.showRewardVideoView(codeid, new IVideoReward() {
                    @Override
                    public void result(AdPlatformType adPlatformType, int code) {
                        // Forwards the SDK's result code and platform name to Unity, then clears
                        // the loading flag whether or not building the message threw.
                        String videoCode = videoTag + ":" + code;
                        _l.l("onVideoReward:" + videoCode);

                        try {
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("action", "OnVideoRewardCallback");
                            resultJson.put("videoTag", videoTag);
                            resultJson.put("code", code);
                            resultJson.put("adPlatformType", adPlatformType.name());
                            Unity.ins.call(resultJson.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        isLoadingVideoAd = false;
                    }
                });
            }
        });

        // True means the show was posted to the UI thread, not that an ad was displayed or
        // rewarded.
        return true;
    }
    /**
     * Shared by every reward call and its callback; the callback clears the flag but leaves the
     * time unchanged.
     */
    private static long lastShowVideoAdTime = 0;
    private static boolean isLoadingVideoAd = false;

    // -----------------------------------------插屏广告-----------------------------------------------

    /**
     * 展示插屏广告
     * @param interactionTag
     * @return
     */
    public static boolean showInteractionVideoAd(final String interactionTag) {
        // Same throttle as for rewarded video but with a 10000 ms window, and a rejected call only
        // shows a toast, sending nothing to Unity.
        if (isLoadingInteractionAd && (System.currentTimeMillis() - lastShowInteractionAdTime) < 10000) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TToast.show(UnityPlayer.currentActivity, "加载中。。。");
                }
            });
            return false;
        }

        isLoadingInteractionAd = true;
        lastShowInteractionAdTime = System.currentTimeMillis();
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message sent to Unity carries only the action and tag, without the code
                // passed to result, and the loading flag is cleared afterwards.
                AdMgr.getInstance().showInteractionVideoAd(new IVideoShow() {
                    @Override
                    public void result(int code) {
                        try {
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("action", "OnInteractionAdCallback");
                            resultJson.put("interactionTag", interactionTag);
                            Unity.ins.call(resultJson.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        isLoadingInteractionAd = false;
                    }
                });
            }
        });

        // True means the request was posted to the UI thread, not that an ad was shown.
        return true;
    }
    /**
     * Shared between every interstitial call and its callback, in the same way as the rewarded
     * video pair.
     */
    private static long lastShowInteractionAdTime = 0;
    private static boolean isLoadingInteractionAd = false;

}
