/*
 * Turns broadcast events into calls on one VideoAdCallback held by a single shared receiver.
 * attach must run before any event can arrive. setVideoAdCallback picks the target, and each call
 * replaces the previous one, so only the latest show hears events. Events that arrive with no
 * callback set, or with an unknown name, are dropped.
 */
package com.meta.android.mpg.cm.wrapper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meta.android.mpg.cm.api.VideoAdCallback;

/**
 * Receives the ad platform app's events (action com.meta.mpg.cm.callback, extra mpg_cm_event)
 * and hands each to the video callback set last.
 */
public final class AdCallbackBridge extends BroadcastReceiver {
    private static final AdCallbackBridge instance = new AdCallbackBridge();

    private Application application;
    private VideoAdCallback videoAdCallback;

    public static AdCallbackBridge getInstance() {
        return instance;
    }

    /**
     * Registers the receiver once, however often init succeeds.
     */
    public void attach(Application application) {
        // Compares the Application by identity, so attaching a second, different Application
        // registers again and leaves the first registration in place.
        if (this.application != application) {
            this.application = application;
            application.registerReceiver(this, new IntentFilter("com.meta.mpg.cm.callback"),
                    Context.RECEIVER_EXPORTED);
        }
    }

    public void setVideoAdCallback(VideoAdCallback callback) {
        this.videoAdCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the field once into a local, so the null check and the call use the same callback
        // even if it is replaced meanwhile.
        VideoAdCallback callback = videoAdCallback;
        if (callback == null) {
            return;
        }

        // String.valueOf turns a missing extra into the text "null", which matches no case, so a
        // switch on a null string cannot throw here.
        switch (String.valueOf(intent.getStringExtra("mpg_cm_event"))) {
            case "show":
                callback.onVideoShow();
                break;
            case "click":
                callback.onVideoClick();
                break;
            case "reward":
                callback.onVideoReward();
                break;
            case "close":
                callback.onVideoClose(intent.getBooleanExtra("mpg_cm_reward", false));
                break;
            case "skip":
                callback.onVideoShowSkip();
                break;
            case "fail":
                callback.onVideoShowFail(intent.getStringExtra("mpg_cm_msg"));
                break;
        }
    }
}
