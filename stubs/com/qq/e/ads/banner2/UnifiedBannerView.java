// Plain stand-in for the GDT ad SDK, used so that the project's code runs; ad services are not rebuilt.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * A banner frame: a load with a non-empty position id shows a solid-colour placeholder child, an
 * empty one reports onNoAD. Clicking the frame reports onADClicked.
 */
public class UnifiedBannerView extends FrameLayout {

    private final String mPosId;
    private final UnifiedBannerADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mPosId = posId;
        mListener = listener;
        setOnClickListener(v -> mListener.onADClicked());
    }

    public void setRefresh(int refresh) {
    }

    public void loadAD() {
        if (TextUtils.isEmpty(mPosId)) {
            mHandler.post(() -> mListener.onNoAD(new AdError(-1, "empty position id")));
            return;
        }
        mHandler.post(() -> {
            mListener.onADReceive();
            View content = new View(getContext());
            content.setBackgroundColor(Color.CYAN);
            removeAllViews();
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mListener.onADExposure();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
