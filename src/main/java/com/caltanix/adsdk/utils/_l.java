/*
 * Logs a message at debug level under a fixed tag, but only when AdConstants.APP_DEBUG is set and
 * the message is not null.
 */
package com.caltanix.adsdk.utils;

import android.util.Log;

import com.caltanix.adsdk.AdConstants;

public class _l {
    public static void l(Object msg) {
        if (AdConstants.APP_DEBUG && _v.isNotNull(msg)) {
            Log.d("LieYou", msg.toString());
        }
    }
}
