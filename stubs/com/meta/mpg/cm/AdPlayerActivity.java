/*
 * Events go only to the package named in the wrapped request's mpg_cm_pkg extra, and back cancels
 * the pending reward.
 */
package com.meta.mpg.cm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad platform's app that plays ads: it sends the game show, then reward and
 * close(true) after AD_LENGTH_MS, or close(false) when closed before that.
 */
public class AdPlayerActivity extends Activity implements Runnable {
    public static final long AD_LENGTH_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String gamePackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        gamePackage = request.getStringExtra("mpg_cm_pkg");
        sendBroadcast(event("show"));
        handler.postDelayed(this, AD_LENGTH_MS);
    }

    @Override
    public void run() {
        sendBroadcast(event("reward"));
        sendBroadcast(event("close").putExtra("mpg_cm_reward", true));
        finish();
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacks(this);
        sendBroadcast(event("close").putExtra("mpg_cm_reward", false));
        finish();
    }

    private Intent event(String name) {
        return new Intent("com.meta.mpg.cm.callback").setPackage(gamePackage).putExtra("mpg_cm_event", name);
    }
}
