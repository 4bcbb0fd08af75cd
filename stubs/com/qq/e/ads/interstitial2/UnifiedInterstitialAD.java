// Plain stand-in for the GDT ad SDK, used so that the project's code runs; ad services are not rebuilt.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/**
 * An interstitial: a load with a non-empty position id is received, an empty one reports onNoAD;
 * showAsPopupWindow opens, exposes and closes at once.
 */
public class UnifiedInterstitialAD {

    private final String mPosId;
    private final UnifiedInterstitialADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        if (TextUtils.isEmpty(mPosId)) {
            mHandler.post(() -> mListener.onNoAD(new AdError(-1, "empty position id")));
            return;
        }
        mHandler.post(() -> mListener.onADReceive());
    }

    public void showAsPopupWindow() {
        mHandler.post(() -> mListener.onADOpened());
        mHandler.post(() -> mListener.onADExposure());
        mHandler.post(() -> mListener.onADClosed());
    }
}
