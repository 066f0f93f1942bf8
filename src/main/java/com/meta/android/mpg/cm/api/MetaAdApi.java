/*
 * The contract MetaAdWrapper fulfils: version queries, key setup and showing a video ad by
 * position.
 */
package com.meta.android.mpg.cm.api;

import android.app.Application;
import android.content.Context;

public interface MetaAdApi {
    String getApiVersion();

    void init(Application application, String appKey, InitCallback initCallback);

    boolean isInSupportVersion();

    void showVideoAd(Context context, int position, VideoAdCallback callback);
}
