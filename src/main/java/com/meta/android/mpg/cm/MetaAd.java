/*
 * Static calls with no state of their own: init and showVideoAd both go to whatever
 * MetaAdWrapper.getInstance returns, so the key setup and later shows meet in that one object.
 */
package com.meta.android.mpg.cm;

import android.app.Activity;
import android.app.Application;

import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.api.VideoAdCallback;
import com.meta.android.mpg.cm.wrapper.MetaAdWrapper;

/**
 * The SDK's entry point: each call is handed to MetaAdWrapper.
 */
public final class MetaAd {
    public static void init(Application application, String appKey, InitCallback initCallback) {
        MetaAdWrapper.getInstance().init(application, appKey, initCallback);
    }

    public static void showVideoAd(Activity activity, int position, VideoAdCallback callback) {
        MetaAdWrapper.getInstance().showVideoAd(activity, position, callback);
    }
}
