/*
 * Routes each banner, reward video and interstitial request through the app's ad server, then
 * plays the chosen entry with the GDT or TouTiao views. request calls BoringApi off the main
 * thread and hops back to the UI thread. It stores the rest of the answer in keptAdData under the
 * place index and hands the first entry to a callback for that kind of ad. Each callback builds
 * the view, attaches a BoringReport tied to this object and the same index, and loads the ad. init
 * must run before any show, since every path uses mContext.
 */
package com.caltanix.adsdk.inft.impl;

import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.BaseActivity;
import com.caltanix.adsdk.data.AdPlatformType;
import com.caltanix.adsdk.data.BoringAdResponseData;
import com.caltanix.adsdk.inft.IAdInterface;
import com.caltanix.adsdk.inft.IBannerShow;
import com.caltanix.adsdk.inft.IReport;
import com.caltanix.adsdk.inft.IVideoReward;
import com.caltanix.adsdk.inft.IVideoShow;
import com.caltanix.adsdk.inft.IVideoView;
import com.caltanix.adsdk.inft.base.BaseBannerView;
import com.caltanix.adsdk.inft.report.BoringReport;
import com.caltanix.adsdk.mgr.BoringApi;
import com.caltanix.adsdk.mgr.TTAdManagerHolder;
import com.caltanix.adsdk.utils._v;
import com.caltanix.adsdk.view.GdtBannerView;
import com.caltanix.adsdk.view.GdtRewardVideoView;
import com.caltanix.adsdk.view.GdtVideoView;
import com.caltanix.adsdk.view.TouTiaoBannerView;
import com.caltanix.adsdk.view.TouTiaoInteractionView;
import com.caltanix.adsdk.view.TouTiaoRewardVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own ad server decides which SDK fills each ad place. Every show asks the server
 * (place index into SDK_BORING_REQUEST_PREV_ID: 0 banner, 1 reward video, 2 interstitial) and
 * plays the first entry with the SDK it names; the other entries are kept per place for the
 * reports of later shows.
 */
public class BoringAd implements IAdInterface {

    /**
     * These indexes key keptAdData and are what BoringApi is given for the place; they match the
     * slots of AdConstants.SDK_BORING_REQUEST_PREV_ID.
     */
    private static final int BANNER_INDEX = 0;
    private static final int REWARD_VIDEO_INDEX = 1;
    private static final int INTERACTION_INDEX = 2;

    private BaseActivity mContext;
    /**
     * Spare entries per place index. Each new answer for that place replaces the list, and
     * getReport drains it front first; it is only touched on the UI thread.
     */
    private Map<Integer, List<BoringAdResponseData>> keptAdData = new HashMap<>();

    private interface AdDataCallback {
        // data is null when the server gave nothing
        void onAdData(BoringAdResponseData data);
    }

    @Override
    public void init(BaseActivity activity) {
        mContext = activity;
    }

    /**
     * App ids come from each server entry instead, so nothing is stored here.
     */
    @Override
    public void initAppId(String appId) {
    }

    @Override
    public void showBannerView(String codeId, final IBannerShow bannerShow) {
        // codeId is not used; the place index alone decides what the server is asked for.
        request(BANNER_INDEX, new AdDataCallback() {
            @Override
            public void onAdData(BoringAdResponseData data) {
                // With no server entry the caller gets a null banner and has to cope with it.
                if (_v.isNull(data)) {
                    bannerShow.showed(null);
                    return;
                }
                // Any source other than gdt, toutiao or an unknown name alike, gets the TouTiao
                // view.
                BaseBannerView bannerView = isGdt(data) ? new GdtBannerView(mContext) : new TouTiaoBannerView(mContext);
                // The report is attached before the load starts, so it is in place for the first
                // event of that load.
                bannerView.setReport(newReport(data, BANNER_INDEX));
                bannerView.loadBannerAd(data.getAppId(), data.getAdPositionId());
                bannerShow.showed(bannerView);
            }
        });
    }

    @Override
    public void showRewardVideoView(String codeId, final IVideoReward videoReward) {
        request(REWARD_VIDEO_INDEX, new AdDataCallback() {
            @Override
            public void onAdData(BoringAdResponseData data) {
                if (_v.isNull(data)) {
                    // -1 is IVideoReward's play-error code, and NONE says no SDK played.
                    videoReward.result(AdPlatformType.NONE, -1);
                    return;
                }
                load(isGdt(data) ? new GdtRewardVideoView(mContext, videoReward)
                        : new TouTiaoRewardVideoView(mContext, videoReward), data, REWARD_VIDEO_INDEX);
            }
        });
    }

    @Override
    public void showInteractionVideoView(String codeId, final IVideoShow videoShow) {
        request(INTERACTION_INDEX, new AdDataCallback() {
            @Override
            public void onAdData(BoringAdResponseData data) {
                if (_v.isNull(data)) {
                    // 0 is IVideoShow's no-ad code.
                    videoShow.result(0);
                    return;
                }
                load(isGdt(data) ? new GdtVideoView(mContext, videoShow)
                        : new TouTiaoInteractionView(mContext, videoShow), data, INTERACTION_INDEX);
            }
        });
    }

    @Override
    public IReport getReport(int prevIndex) {
        List<BoringAdResponseData> kept = keptAdData.get(prevIndex);
        if (_v.isEmpty(kept)) {
            return null;
        }
        // Removing the entry means each kept ad backs one report. For example, an answer of three
        // entries keeps two, and two calls here use them up before null comes back.
        return newReport(kept.remove(0), prevIndex);
    }

    private void request(final int prevIndex, final AdDataCallback adDataCallback) {
        BoringApi.sendInThread(mContext, prevIndex, new BoringApi.BoringApiCallback() {
            @Override
            public void callback(final List<BoringAdResponseData> data, final int prevIdIndex) {
                // Back on the UI thread, so keptAdData and the views are only used from one
                // thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (_v.isEmpty(data)) {
                            adDataCallback.onAdData(null);
                            return;
                        }
                        // Copies the tail instead of keeping a view of the server's list. A
                        // one-entry answer stores an empty list, which still replaces older spares
                        // of this place.
                        keptAdData.put(prevIdIndex, new ArrayList<>(data.subList(1, data.size())));
                        BoringAdResponseData first = data.get(0);
                        // A TouTiao entry needs TTAdManagerHolder set up with its app id before
                        // the view loads; a GDT entry passes its app id at load time instead.
                        if (!isGdt(first)) {
                            TTAdManagerHolder.init(mContext, first.getAppId());
                        }
                        adDataCallback.onAdData(first);
                    }
                });
            }
        });
    }

    private void load(IVideoView videoView, BoringAdResponseData data, int prevIndex) {
        videoView.setReport(newReport(data, prevIndex));
        videoView.loadVideoAd(data.getAppId(), data.getAdPositionId());
    }

    private IReport newReport(BoringAdResponseData data, int prevIndex) {
        // Each report is tied to this object and the place index, the same pair that getReport
        // draws on.
        BoringReport report = new BoringReport(this, prevIndex);
        report.setAdData(data);
        return report;
    }

    private static boolean isGdt(BoringAdResponseData data) {
        // The comparison starts from the constant, so a null source counts as not GDT instead of
        // throwing.
        return AdConstants.SDK_NAME_GDT.equals(data.getSource());
    }
}
