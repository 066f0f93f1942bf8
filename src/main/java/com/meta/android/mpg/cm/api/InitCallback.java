/*
 * Receives the outcome of an init request as a string.
 */
package com.meta.android.mpg.cm.api;

public interface InitCallback {
    /**
     * Gets "success", "verification failed" or "network error".
     */
    void onInitialized(String result);
}
