// Stands in for the ad SDK's network library (adnet), which no registry serves: a plain stand-in
// so the project's code runs.
package com.bytedance.sdk.adnet.err;

import com.bytedance.sdk.adnet.core.j;

/** A request error, caused by a throwable or by an unusable response. */
public class e extends Exception {
    private static final long serialVersionUID = 1L;

    /** The response that caused the error, null when a throwable did. */
    public final j response;

    public e(Throwable cause) {
        super(cause);
        this.response = null;
    }

    public e(j response) {
        this.response = response;
    }
}
