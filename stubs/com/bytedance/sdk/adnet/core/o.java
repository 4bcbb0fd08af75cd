// Stands in for the ad SDK's network library (adnet), which no registry serves: a plain stand-in
// so the project's code runs.
package com.bytedance.sdk.adnet.core;

import android.util.Log;

import java.util.Locale;

/** Network library logging. */
public class o {
    private static final String TAG = "adnet";

    /** Logs an error message built with String.format. */
    public static void c(String format, Object... args) {
        String message = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        Log.e(TAG, message);
    }
}
