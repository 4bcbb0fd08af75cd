/*
 * Holds the single active ad adapter and shows banners, reward videos and interaction videos
 * through it. init stores the activity and picks the adapter via setSdkType; every show method
 * uses adInterface and mContext directly, so init must come first. A requested banner arrives in a
 * callback and is attached to the activity's root FrameLayout. hideBannerAd destroys and detaches
 * the current banner. Each banner request also sends a device callback GET on the shared executor.
 */
package com.caltanix.adsdk.mgr;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.BaseActivity;
import com.caltanix.adsdk.inft.IAdInterface;
import com.caltanix.adsdk.inft.IBannerShow;
import com.caltanix.adsdk.inft.IVideoReward;
import com.caltanix.adsdk.inft.IVideoShow;
import com.caltanix.adsdk.inft.base.BaseBannerView;
import com.caltanix.adsdk.inft.impl.BoringAd;
import com.caltanix.adsdk.inft.impl.GdtAd;
import com.caltanix.adsdk.inft.impl.TouTiaoAd;
import com.caltanix.adsdk.utils.DeviceUtil;
import com.caltanix.adsdk.utils.NetUtil;
import com.caltanix.adsdk.utils._l;
import com.caltanix.adsdk.utils._v;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdMgr {

    private static AdMgr instance;
    /**
     * Two core threads, up to 50, and a 32-slot queue. With the default policy, tasks submitted
     * when the pool and queue are full, or after shutdown, throw RejectedExecutionException from
     * execute.
     */
    private ThreadPoolExecutor executor;
    private BaseActivity mContext;
    private String sdkName;
    private IAdInterface adInterface;
    private BaseBannerView bannerView;

    private AdMgr() {
        this.executor = new ThreadPoolExecutor(2, 50, 60L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(32));
        mContext = null;
        sdkName = "";
        adInterface = null;
        bannerView = null;
    }

    public static AdMgr getInstance() {
        if (instance == null) {
            instance = new AdMgr();
        }
        return instance;
    }

    public Activity getContext() {
        return mContext;
    }

    /**
     * Also stops BoringApi's static pool. Neither pool is recreated here, so any later request
     * that goes through them is rejected.
     */
    public void shutdown() {
        executor.shutdown();
        BoringApi.shutdown();
    }

    /**
     * Blocks a pool thread for 10 seconds, then shows the banner on the UI thread. An interrupt or
     * any other exception silently drops the show.
     */
    public void runUiWithWaitBannerAd() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBannerAd();
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Defaults to the Boring SDK.
     */
    public void init(BaseActivity activity) {
        init(activity, AdConstants.SDK_NAME_BORING);
    }

    public void init(BaseActivity activity, String sdkType) {
        mContext = activity;
        setSdkType(sdkType);
    }

    // returns 1 when the sdk type was set, 0 otherwise
    private int setSdkType(String sdkType) {
        // Only the first successful call takes effect, because sdkName is non-empty afterwards.
        // Later calls, even with another SDK name, return 0 and keep the existing adapter. An
        // unknown name also returns 0 and leaves sdkName empty, so a later call can still set it.
        if (_v.isEmpty(sdkName)) {
            if (AdConstants.SDK_NAME_BORING.equals(sdkType)) {
                sdkName = sdkType;
                adInterface = new BoringAd();
                adInterface.init(mContext);
                adInterface.initAppId("");
                return 1;
            } else if (AdConstants.SDK_NAME_TOUTIAO.equals(sdkType)) {
                sdkName = sdkType;
                adInterface = new TouTiaoAd();
                adInterface.init(mContext);
                TTAdManagerHolder.init(mContext, AdConstants.SDK_TOUTIAO_APP_ID);
                adInterface.initAppId(AdConstants.SDK_TOUTIAO_APP_ID);
                return 1;
            } else if (AdConstants.SDK_NAME_GDT.equals(sdkType)) {
                sdkName = sdkType;
                adInterface = new GdtAd();
                adInterface.init(mContext);
                adInterface.initAppId(AdConstants.SDK_GDT_APP_ID);
                return 1;
            }
        }
        return 0;
    }

    /**
     * Reads IMEI, MAC and Android id on a pool thread and sends them as query parameters of one
     * GET. oaid is always empty and os is fixed at 0. Any failure is only printed.
     */
    private void sendAdActivity(){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String imei = DeviceUtil.getIMEI(mContext);
                    String mac = DeviceUtil.getMacMoreThanM(mContext);
                    String androidId = DeviceUtil.getAndroidId(mContext);
                    String oaid = "";
                    String url = "https://callback.example/ad/app/callback" +
                            "?imei=" + imei +
                            "&oaid=" + oaid +
                            "&mac=" + mac +
                            "&androidid=" + androidId +
                            "&os=0";
                    NetUtil.sendGet(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hops to the UI thread because BoringReport calls this when a banner's source has changed.
     */
    public void runUiBannerAd() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerAd();
            }
        });
    }

    /**
     * The old banner is removed before a new one is requested and again when a banner arrives, so
     * at most one banner is attached even when two requests overlap.
     * adInterface is used directly, so init must have run first.
     */
    public void showBannerAd() {
        // Runs on every request, reloads included, so one callback GET goes out per banner
        // request.
        sendAdActivity();
        hideBannerAd();
        adInterface.showBannerView("", new IBannerShow() {
            @Override
            public void showed(BaseBannerView bannerView) {
                if (_v.isNull(bannerView)) {
                    return;
                }
                hideBannerAd();
                AdMgr.this.bannerView = bannerView;
                //add bannerView to the root view at the top, full screen width
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.gravity = Gravity.TOP;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.width = DeviceUtil.getScreenWidth(mContext);
                // The height scales the screen width by the banner's own ratio. For example, a
                // 1080-pixel screen and a rate of 0.15 give 1080 × 0.15 = 162 pixels.
                params.height = (int) (DeviceUtil.getScreenWidth(mContext) * bannerView.getHeightRate());
                FrameLayout frameLayout = mContext.getRootView();
                if (_v.isNotNull(frameLayout)) {
                    frameLayout.addView(AdMgr.this.bannerView, params);
                } else {
                    Log.e("", " showBannerView FrameLayout is null.");
                }
            }
        });
    }

    public void hideBannerAd() {
        if (_v.isNotNull(bannerView)) {
            try {
                // Destroy comes before removal. bannerView is cleared even if either step throws,
                // so a failed teardown is not retried.
                bannerView.destroy();
                _l.l("hideBannerAd");
                FrameLayout frameLayout = mContext.getRootView();
                if (_v.isNotNull(frameLayout)) {
                    frameLayout.removeView(bannerView);
                } else {
                    Log.e("", "FrameLayout is null.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bannerView = null;
        }
    }

    /**
     * Both video methods pass an empty string first and hand the listener straight to the adapter.
     */
    public void showRewardVideoAd(IVideoReward iVideoReward) {
        adInterface.showRewardVideoView("", iVideoReward);
    }

    public void showInteractionVideoAd(IVideoShow iVideoShow) {
        adInterface.showInteractionVideoView("", iVideoShow);
    }

}
