// Stands in for the ad SDK's image cache: a plain stand-in so the project's code runs.
package com.bytedance.sdk.openadsdk.g.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/** In-memory image cache keyed by url, size and scale type. */
public class a {

    /** A cached image: the drawable and its bytes. */
    public static class b {
        public final Drawable drawable;
        public final byte[] data;

        b(Drawable drawable, byte[] data) {
            this.drawable = drawable;
            this.data = data;
        }
    }

    private static final a INSTANCE = new a();

    private final Map<String, b> entries = new HashMap<>();

    public static a a() {
        return INSTANCE;
    }

    /** The cache key for an image of the given url, size and scale type. */
    public String a(String url, int width, int height, ImageView.ScaleType scaleType) {
        return url + "#W" + width + "#H" + height + "#S" + scaleType;
    }

    /** Stores an image under a key. */
    public synchronized void a(String key, Drawable drawable, byte[] data) {
        entries.put(key, new b(drawable, data));
    }

    /** The image stored under a key, or null. */
    public synchronized b b(String key) {
        return entries.get(key);
    }
}
