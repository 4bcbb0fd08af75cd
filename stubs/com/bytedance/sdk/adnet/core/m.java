// Stands in for the ad SDK's network library (adnet), which no registry serves: a plain stand-in
// so the project's code runs.
package com.bytedance.sdk.adnet.core;

/** The result of a request: either a parsed value with its cache entry, or an error. */
public class m<T> {

    /** Receives the result of a request. */
    public interface a<T> {
        void a(m<T> response);
    }

    /** Parsed value, null on error. */
    public final T result;
    /** Cache entry for the response, null on error. */
    public final com.bytedance.sdk.adnet.b.b.a cacheEntry;
    /** Error, null on success. */
    public final com.bytedance.sdk.adnet.err.e error;

    private m(T result, com.bytedance.sdk.adnet.b.b.a cacheEntry, com.bytedance.sdk.adnet.err.e error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    /** A successful result. */
    public static <T> m<T> a(T result, com.bytedance.sdk.adnet.b.b.a cacheEntry) {
        return new m<T>(result, cacheEntry, null);
    }

    /** A failed result. */
    public static <T> m<T> a(com.bytedance.sdk.adnet.err.e error) {
        return new m<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
