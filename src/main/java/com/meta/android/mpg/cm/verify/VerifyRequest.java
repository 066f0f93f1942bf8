/*
 * Holds only the callback through which a key check reports its outcome.
 */
package com.meta.android.mpg.cm.verify;

public final class VerifyRequest {
    /**
     * onFailure gets the server's answer when it refused the key, and a message without
     * "errCode" when there was no answer.
     */
    public interface Callback {
        void onSuccess();

        void onFailure(String errMsg);
    }
}
