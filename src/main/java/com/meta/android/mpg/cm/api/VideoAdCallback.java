/*
 * Receives the events of one shown video ad, from show to close.
 */
package com.meta.android.mpg.cm.api;

public interface VideoAdCallback {
    void onVideoShow();

    void onVideoShowFail(String errMsg);

    void onVideoClick();

    void onVideoReward();

    void onVideoClose(boolean rewardVerify);

    void onVideoShowSkip();
}
