// Stands in for the ad SDK's network library (adnet), which no registry serves: a plain stand-in
// so the project's code runs.
package com.bytedance.sdk.adnet.b;

import com.bytedance.sdk.adnet.core.j;

/** Builds cache entries from responses. */
public class b {

    /** A cache entry: the response body. */
    public static class a {
        public final byte[] data;

        public a(byte[] data) {
            this.data = data;
        }
    }

    /** The cache entry for a response. */
    public static a a(j response) {
        return new a(response.b);
    }
}
