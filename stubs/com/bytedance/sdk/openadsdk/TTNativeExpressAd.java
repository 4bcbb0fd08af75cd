// Plain stand-in for the TouTiao ad SDK, used so that the project's code runs; ad services are not rebuilt.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * An express banner whose render() produces a solid-colour placeholder view of the slot's size.
 * Clicking that view reports onAdClicked.
 */
public class TTNativeExpressAd {

    private static final int INTERACTION_TYPE = 1;

    private final Context mContext;
    private final int mWidth;
    private final int mHeight;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener mListener;

    TTNativeExpressAd(Context context, int width, int height) {
        mContext = context;
        mWidth = width;
        mHeight = height;
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void render() {
        final View view = new View(mContext);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        view.setOnClickListener(v -> mListener.onAdClicked(v, INTERACTION_TYPE));
        mHandler.post(() -> mListener.onRenderSuccess(view, mWidth, mHeight));
        mHandler.post(() -> mListener.onAdShow(view, INTERACTION_TYPE));
    }

    /** Drops the callbacks not yet delivered. */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
