package com.caltanix.adsdk;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Activity that hosts the ads: banners are added to its root view.
 */
public abstract class BaseActivity extends Activity {

    public abstract FrameLayout getRootView();
}
