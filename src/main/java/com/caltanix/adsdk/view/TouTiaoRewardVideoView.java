/*
 * Requests a rewarded video ad through the TTAdNative loader, tagged with AdConstants.UserId, and
 * plays it once its video file is cached. onRewardVideoAdLoad stores the ad and attaches its
 * interaction listener, and onRewardVideoCached then shows the ad and clears the field, so the
 * load callback has to come first for anything to play. The IVideoReward callback receives
 * AdPlatformType.WM with a code: -1 for a load or playback error, 0 when no ad is stored at cache
 * time or the reward is not verified, and 1 when it is verified. Show and click events go to the
 * IReport given to setReport.
 */
package com.caltanix.adsdk.view;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.data.AdPlatformType;
import com.caltanix.adsdk.inft.IReport;
import com.caltanix.adsdk.inft.IVideoReward;
import com.caltanix.adsdk.inft.IVideoView;
import com.caltanix.adsdk.utils.TToast;
import com.caltanix.adsdk.utils._v;

public class TouTiaoRewardVideoView implements IVideoView {
    private final Activity mContext;
    private TTAdNative mTTAdNative;
    /**
     * Set by onRewardVideoAdLoad and cleared right after showing; a null here at cache time is
     * treated as not ready and reports 0.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private IVideoReward videoReward;
    private IReport report;

    public TouTiaoRewardVideoView(Activity context, IVideoReward videoReward) {
        this.mContext = context;

        // The loader is bound to this activity, and the same object is later passed to
        // showRewardVideoAd and to every toast.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);

        this.videoReward = videoReward;
    }

    @Override
    public AdPlatformType getAdPlatform() {
        return AdPlatformType.WM;
    }

    @Override
    public String getSdkName() {
        return AdConstants.SDK_NAME_TOUTIAO;
    }

    @Override
    public void setReport(IReport report) {
        this.report = report;
    }

    @Override
    public void loadVideoAd(String name, String codeId) {
        // Only this slot sets a user id; the two full-screen views build their slots without one.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                //期望图片的宽高
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AdConstants.UserId)
                .setOrientation(1)
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // A load error shows a toast and reports -1, as a playback error does.
            @Override
            public void onError(int code, String message) {
                TToast.show(mContext,"当前视频还没有准备好，请稍后再试(" + code +")");
                if(_v.isNotNull(videoReward)) {
                    videoReward.result(AdPlatformType.WM, -1);
                }
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                TToast.showDebug(mContext, "FullVideoAd video cached");
                if (mttRewardVideoAd != null) {
                    //在获取到广告后展示
                    mttRewardVideoAd.showRewardVideoAd(mContext);
                    // Clearing the field keeps a second cache callback from replaying this ad;
                    // that callback would instead take the else branch and report 0.
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(mContext,"当前视频还没有准备好，请稍后再试");

                    if(_v.isNotNull(videoReward)) {
                        videoReward.result(AdPlatformType.WM, 0);
                    }
                }
            }

            //视频广告素材加载到,如title,视频url等,不包含视频文件
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                TToast.showDebug(mContext, "rewardVideoAd loaded");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        TToast.showDebug(mContext,"rewardVideoAd show");

                        if(_v.isNotNull(report)) {
                            report.adShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.showDebug(mContext,"rewardVideoAd bar click");

                        if(_v.isNotNull(report)) {
                            report.adClick();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // Closing sends no result, so the caller's outcome comes only from
                        // onRewardVerify or one of the error paths.
                        TToast.showDebug(mContext,"rewardVideoAd close");
                    }

                    /**
                     * 激励视频播放完毕后回调
                     */
                    @Override
                    public void onVideoComplete() {
                        TToast.showDebug(mContext,"rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(mContext,"当前视频还没有准备好，请稍后再试");

                        if(_v.isNotNull(videoReward)) {
                            // A playback error reports -1, the same code as a load error, so the
                            // caller cannot tell the two apart from the code alone.
                            videoReward.result(AdPlatformType.WM, -1);
                        }
                    }

                    /**
                     * 激励视频播放完毕，验证奖励的回调；仅在 rewardVerify 为 true 时发放奖励。
                     *
                     * @param rewardVerify  激励视频是否有效发放奖励
                     * @param rewardAmount  奖励数量
                     * @param rewardName    奖励名称
                     */
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        if(_v.isNotNull(videoReward)) {
                            // The flag maps straight to the code: true gives result(WM, 1) and
                            // false gives result(WM, 0); rewardAmount and rewardName are not
                            // passed on.
                            videoReward.result(AdPlatformType.WM, rewardVerify ? 1 : 0);
                        }
                    }

                    // A skip sends nothing by itself; any result still comes from onRewardVerify
                    // or an error callback.
                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }
        });
    }
}
