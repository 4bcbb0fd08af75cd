/*
 * Thin wrappers over Toast.LENGTH_SHORT toasts. Both create a Toast, so they must be called on a
 * thread with a Looper, normally the UI thread.
 */
package com.caltanix.adsdk.utils;

import android.content.Context;
import android.widget.Toast;

import com.caltanix.adsdk.AdConstants;

/**
 * Short toasts; showDebug only shows while AdConstants.APP_DEBUG is set.
 */
public class TToast {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showDebug(Context context, String msg) {
        // The flag is read on each call, so changing it at runtime takes effect at once.
        if (AdConstants.APP_DEBUG) {
            show(context, msg);
        }
    }
}
