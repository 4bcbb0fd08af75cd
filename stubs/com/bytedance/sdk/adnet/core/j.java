// Stands in for the ad SDK's network library (adnet), which no registry serves: a plain stand-in
// so the project's code runs.
package com.bytedance.sdk.adnet.core;

import java.util.Collections;
import java.util.Map;

/** A raw network response. */
public class j {
    /** HTTP status code. */
    public final int a;
    /** Response body. */
    public final byte[] b;
    /** Response headers. */
    public final Map<String, String> c;

    public j(int statusCode, byte[] data, Map<String, String> headers) {
        this.a = statusCode;
        this.b = data;
        this.c = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    /** A 200 response with the given body and no headers. */
    public j(byte[] data) {
        this(200, data, null);
    }
}
