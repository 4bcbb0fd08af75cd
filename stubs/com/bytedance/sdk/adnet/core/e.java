// Stands in for the ad SDK's network library (adnet), which no registry serves: a plain stand-in
// so the project's code runs.
package com.bytedance.sdk.adnet.core;

/**
 * Retry policy: timeout per attempt in milliseconds, maximum number of retries and the backoff
 * multiplier applied to the timeout on each retry.
 */
public class e {
    private final int timeoutMs;
    private final int maxRetries;
    private final float backoffMultiplier;

    public e(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
