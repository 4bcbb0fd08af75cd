/*
 * Loads a rewarded video, shows it as soon as its video is cached, and reports the outcome to an
 * IVideoReward. loadVideoAd creates the RewardVideoAD with this as listener and attaches the user
 * id before loading. The SDK then calls onVideoCached, which shows the ad if it is still fresh.
 * Exposures and clicks go to the IReport from setReport. videoReward receives 1 on reward, 0 when
 * the ad expired before showing and -1 on error.
 */
package com.caltanix.adsdk.view;

import android.app.Activity;
import android.os.SystemClock;

import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.data.AdPlatformType;
import com.caltanix.adsdk.inft.IReport;
import com.caltanix.adsdk.inft.IVideoReward;
import com.caltanix.adsdk.inft.IVideoView;
import com.caltanix.adsdk.utils.TToast;
import com.caltanix.adsdk.utils._v;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardVideoView implements RewardVideoADListener, IVideoView {

    private final Activity mContext;
    private IReport report;
    private RewardVideoAD rewardVideoAD;
    private IVideoReward videoReward;

    public GdtRewardVideoView(Activity context, IVideoReward reward) {
        mContext = context;
        videoReward = reward;
    }

    @Override
    public AdPlatformType getAdPlatform() {
        return AdPlatformType.GDT;
    }

    @Override
    public String getSdkName() {
        return AdConstants.SDK_NAME_GDT;
    }

    @Override
    public void loadVideoAd(String appId, String posId) {
        rewardVideoAD = new RewardVideoAD(mContext, appId, posId, this);

        // The user id is attached before loadAD so that the request carries it.
        rewardVideoAD.setExt(AdConstants.UserId);
        rewardVideoAD.loadAD();
    }

    @Override
    public void onADLoad() {

    }

    @Override
    public void onVideoCached() {
        TToast.showDebug(mContext, "onVideoCached");
        // An ad that was already shown is skipped. Otherwise it is shown only if at least one
        // second remains before getExpireTimestamp, compared with elapsedRealtime. For example,
        // with expiry at 60000 and now at 59500, the test 59500 < 59000 fails and the expired path
        // runs.
        if (!rewardVideoAD.hasShown()) {
            long curTime = SystemClock.elapsedRealtime();
            if (curTime < rewardVideoAD.getExpireTimestamp() - 1000) {
                rewardVideoAD.showAD();
            } else {
                TToast.show(mContext, "当前视频还没有准备好，请稍后再试");
                TToast.showDebug(mContext, "激励视频广告已过期，请再次请求广告后进行广告展示！");
                if (_v.isNotNull(videoReward)) {
                    // 0：广告已过期，未展示
                    videoReward.result(AdPlatformType.GDT, 0);
                }
            }
        }
    }

    @Override
    public void onADShow() {
        TToast.showDebug(mContext, "onADShow");
    }

    @Override
    public void onADExpose() {
        TToast.showDebug(mContext, "onADExpose");
        if (_v.isNotNull(report)) {
            // Same chaining as the banners: once adShow returns true, the next report for this SDK
            // name takes over and also counts this show.
            if (report.adShow()) {
                report = report.getNextReport(getSdkName());
                if (_v.isNotNull(report)) {
                    report.adShow();
                }
            }
        }
    }

    @Override
    public void onReward() {
        TToast.showDebug(mContext, "onReward");
        if (_v.isNotNull(videoReward)) {
            // 1：获得奖励
            videoReward.result(AdPlatformType.GDT, 1);
        }
    }

    @Override
    public void onADClick() {
        TToast.showDebug(mContext, "onADClick");
        if (_v.isNotNull(report)) {
            report.adClick();
        }
    }

    @Override
    public void onVideoComplete() {
        TToast.showDebug(mContext, "onVideoComplete");
    }

    @Override
    public void onADClose() {
        TToast.showDebug(mContext, "onADClose");
    }

    @Override
    public void onError(AdError adError) {
        // adError may be null and gets its own message; either way the callback receives -1.
        if (adError != null) {
            TToast.show(mContext, "视频播放异常，请稍后再试(" + adError.getErrorCode() + ":" + adError.getErrorMsg() + ")");
        } else {
            TToast.show(mContext, "视频播放异常，请稍后再试)");
        }
        if (_v.isNotNull(videoReward)) {
            // -1：播放出错
            videoReward.result(AdPlatformType.GDT, -1);
        }
    }

    @Override
    public void setReport(IReport r) {
        report = r;
    }

}
