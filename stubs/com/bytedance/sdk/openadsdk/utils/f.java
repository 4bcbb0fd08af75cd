// Stands in for the ad SDK's utilities: a plain stand-in so the project's code runs.
package com.bytedance.sdk.openadsdk.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Bitmap helpers. */
public class f {
    /** The bitmap encoded as PNG. */
    public static byte[] b(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
