// Plain stand-in for the GDT ad SDK, used so that the project's code runs; ad services are not rebuilt.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/**
 * A rewarded video: a load with a non-empty position id fills and stays valid for some minutes
 * (in SystemClock.elapsedRealtime terms); showAD plays it through at once and grants the reward.
 */
public class RewardVideoAD {

    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final String mPosId;
    private final RewardVideoADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mExpireTimestamp;
    private boolean mHasShown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void setExt(String ext) {
    }

    public void loadAD() {
        if (TextUtils.isEmpty(mPosId)) {
            mHandler.post(() -> mListener.onError(new AdError(-1, "empty position id")));
            return;
        }
        mHandler.post(() -> {
            mHasShown = false;
            mExpireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            mListener.onADLoad();
        });
        mHandler.post(() -> mListener.onVideoCached());
    }

    public boolean hasShown() {
        return mHasShown;
    }

    public long getExpireTimestamp() {
        return mExpireTimestamp;
    }

    public void showAD() {
        mHasShown = true;
        mHandler.post(() -> mListener.onADShow());
        mHandler.post(() -> mListener.onADExpose());
        mHandler.post(() -> mListener.onReward());
        mHandler.post(() -> mListener.onVideoComplete());
        mHandler.post(() -> mListener.onADClose());
    }
}
