/*
 * Implements the ad API as a lazily created singleton that hands video-ad requests to a separate
 * wrapper activity. init stores the application and key, then marks the instance initialized only
 * when KeyVerifier reports success, attaching the callback bridge to the application at that
 * point. showVideoAd requires that flag, packs package name, key and position into an inner intent
 * nested in a wrapper-action intent, and starts it only if some activity resolves that action.
 * isInSupportVersion runs the same resolvability check and needs init to have stored the
 * application first.
 */
package com.meta.android.mpg.cm.wrapper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.api.MetaAdApi;
import com.meta.android.mpg.cm.api.VideoAdCallback;
import com.meta.android.mpg.cm.verify.VerifyRequest;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MetaAdWrapper implements MetaAdApi {
    private Application application;
    private String appKey;
    /**
     * False until verification reports success and set back to false on failure; showVideoAd
     * refuses to show while it is false.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Holder idiom: class initialization creates the single instance on the first call to
     * getInstance, which the JVM makes lazy and thread-safe.
     */
    private static class Holder{
        private static final MetaAdApi instance = new MetaAdWrapper();
    }

    private MetaAdWrapper() {
    }

    public static MetaAdApi getInstance() {
        return Holder.instance;
    }



    /**
     * Returns true only when at least one activity matches with MATCH_DEFAULT_ONLY; null
     * arguments, a null or empty result, or any throwable from the package manager all give false.
     */
    private boolean canResolve(Context context, Intent intent) {
        boolean result = false;

        if (context == null || intent == null) {
            return result;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && !list.isEmpty()) {
                result = true;
            }
        } catch(Throwable throwable) {
            throwable.printStackTrace();
        }

        return result;
    }

    @Override
    public String getApiVersion() {
        return "v1.0.2";
    }

    @Override
    public void init(Application application, String appKey, InitCallback initCallback) {
        this.application = application;
        this.appKey = appKey;
        KeyVerifier.verify(application.getPackageName(), appKey, new VerifyRequest.Callback() {
            @Override
            public void onSuccess() {
                initialized.set(true);

                // Done only on success, before the caller's callback is told "success".
                AdCallbackBridge.getInstance().attach(application);

                if (initCallback != null) {
                    initCallback.onInitialized("success");
                }

            }

            @Override
            public void onFailure(String errMsg) {
                initialized.set(false);

                if (initCallback != null) {
                    // Failure text is mapped to two results: messages containing "errCode" become
                    // "verification failed", all others become "network error".
                    initCallback.onInitialized(errMsg.contains("errCode")?"verification failed":"network error");
                }

            }
        });
    }

    @Override
    public boolean isInSupportVersion() {
        if (this.application != null) {
            // Same action that showVideoAd starts, so this reports whether that wrapper activity
            // can be resolved on the device.
            Intent intent = new Intent("com.meta.mpg.cm.wrapper");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return canResolve(application, intent);
        }
        return false;
    }

    @Override
    public void showVideoAd(Context context, int position, VideoAdCallback callback) {
        // Checked first, so an unverified instance fails with this message even when context is
        // null.
        if (!initialized.get()) {
            callback.onVideoShowFail("uninitialized verification");
            return;
        }

        if (context == null) {
            if (callback != null) {
                callback.onVideoShowFail("paramter invalid");
            }

            return;
        }

        // Inner intent carries the request data; it travels as the Intent.EXTRA_INTENT extra of
        // the wrapper intent below.
        Intent intent = new Intent();
        intent.putExtra("mpg_cm_pkg", context.getPackageName());
        intent.putExtra("mpg_cm_key", this.appKey);
        intent.putExtra("mpg_cm_pos", position);

        // The wrapper app's activity receives the actual request as a nested intent
        Intent wrapperIntent = new Intent("com.meta.mpg.cm.wrapper");
        wrapperIntent.putExtra(Intent.EXTRA_INTENT, intent);
        wrapperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (canResolve(context, wrapperIntent)) {
            // The callback is registered with the bridge only when the action resolves; otherwise
            // the caller gets "version not support" at once.
            AdCallbackBridge.getInstance().setVideoAdCallback(callback);
            context.startActivity(wrapperIntent);
        } else {
            if (callback != null) {
                callback.onVideoShowFail("version not support");
            }
        }
    }
}
