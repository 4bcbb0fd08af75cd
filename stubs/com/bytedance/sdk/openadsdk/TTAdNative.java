// Plain stand-in for the TouTiao ad SDK, used so that the project's code runs; ad services are not rebuilt.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A slot with a non-empty code id fills; an empty or null one fails through onError. Every
 * callback is posted to the main looper.
 */
public class TTAdNative {

    private static final int ERROR_NO_CODE_ID = -1;
    private static final String ERROR_NO_CODE_ID_MSG = "empty code id";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadBannerExpressAd(AdSlot adSlot, final NativeExpressAdListener listener) {
        if (TextUtils.isEmpty(adSlot.codeId)) {
            mHandler.post(() -> listener.onError(ERROR_NO_CODE_ID, ERROR_NO_CODE_ID_MSG));
            return;
        }
        // A height of 0 means "adapt", so the image size fills in whichever side was not given.
        int width = adSlot.expressViewWidth > 0 ? (int) adSlot.expressViewWidth : adSlot.imageWidth;
        int height = adSlot.expressViewHeight > 0 ? (int) adSlot.expressViewHeight : adSlot.imageHeight;
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        ads.add(new TTNativeExpressAd(mContext, width, height));
        mHandler.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(adSlot.codeId)) {
            mHandler.post(() -> listener.onError(ERROR_NO_CODE_ID, ERROR_NO_CODE_ID_MSG));
            return;
        }
        final TTRewardVideoAd ad = new TTRewardVideoAd();
        mHandler.post(() -> listener.onRewardVideoAdLoad(ad));
        mHandler.post(() -> listener.onRewardVideoCached());
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        if (TextUtils.isEmpty(adSlot.codeId)) {
            mHandler.post(() -> listener.onError(ERROR_NO_CODE_ID, ERROR_NO_CODE_ID_MSG));
            return;
        }
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        mHandler.post(() -> listener.onFullScreenVideoAdLoad(ad));
        mHandler.post(() -> listener.onFullScreenVideoCached());
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
