// Stands in for the ad SDK's network library (adnet), which no registry serves: a plain stand-in
// so the project's code runs.
package com.bytedance.sdk.adnet.core;

import android.os.Handler;
import android.os.Looper;

/**
 * A network request whose response body is parsed into a T and delivered to a listener.
 * Subclasses parse the raw response in {@link #a(j)} and deliver the result in {@link #a(m)}.
 */
public abstract class Request<T> {

    /** Request priority. */
    public enum b {
        LOW,
        NORMAL
    }

    /** Posts work to the main thread. */
    protected final Handler b_3 = new Handler(Looper.getMainLooper());

    private final int method;
    private final String url;
    private final m.a<T> listener;
    private e retryPolicy;
    private boolean shouldCache = true;
    private volatile boolean canceled;

    public Request(int method, String url, m.a<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public void setRetryPolicy(e retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public String getUrl() {
        return url;
    }

    public b getPriority() {
        return b.NORMAL;
    }

    /** Marks the request cancelled. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Parses the raw network response into a result. */
    protected abstract m<T> a(j response);

    /** Delivers a parsed result. */
    protected abstract void a(m<T> response);
}
