/*
 * Application subclass that starts the ad SDK on creation and relays rewarded-video events to the
 * game engine as JSON messages. onCreate stores the instance and calls InitSdk, whose flag blocks
 * overlapping init calls until the init callback clears it. The static ShowRewardVideo forwards to
 * the instance method, which shows an ad on the current activity and sends "Started",
 * "BlindPlayError", "Closed" or "CompleteAndClosed" events, with the caller's payload, to the
 * "[UnityApp]" object's OnExternalJsonMessage handler. A show failure starts a fresh InitSdk
 * attempt.
 */
package com.unity3d.player;

import android.app.Application;

import com.meta.android.mpg.cm.MetaAd;
import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.api.VideoAdCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApp extends Application {
    /**
     * True while an init call is outstanding; onInitialized clears it whatever the result.
     */
    private Boolean sdkIniting = false;

    /**
     * Set in onCreate; GetInstance returns null before that.
     */
    static GameApp _instance;
    public static GameApp GetInstance() { return _instance; }
    private int ShowRewardVideo_(int adPosition, final String playPayload) {
        try {
            // Parses the payload only so malformed JSON gets logged; the raw string, not the
            // parsed object, is echoed back in the events.
            if (playPayload != null) new JSONObject(playPayload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MetaAd.showVideoAd(UnityPlayer.currentActivity, adPosition, new VideoAdCallback() {
            // onVideoReward sets this flag and onVideoClose reads it; each show creates a new
            // anonymous callback, so the flag starts false for every ad.
            Boolean rewardVerify = false;
            @Override
            public void onVideoShow() {
                JSONObject response = new JSONObject();
                // If a put throws, message stays empty and the empty string is still sent.
                String message = "";
                try {
                    response.put("eventType", "Started");
                    if (playPayload != null) {
                        response.put("payload", playPayload);
                    }
                    message = response.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnityPlayer.UnitySendMessage("[UnityApp]", "OnExternalJsonMessage", message);
            }

            @Override
            public void onVideoShowFail(String errMsg) {
                JSONObject response = new JSONObject();
                String message = "";
                try {
                    response.put("eventType", "BlindPlayError");
                    if (playPayload != null) {
                        response.put("payload", playPayload);
                    }
                    message = response.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnityPlayer.UnitySendMessage("[UnityApp]", "OnExternalJsonMessage", message);

                // Re-runs initialization after any show failure, such as the SDK reporting itself
                // unverified; sdkIniting stops a second overlapping attempt.
                InitSdk();
            }

            @Override
            public void onVideoClick() {
            }

            @Override
            public void onVideoReward() {
                rewardVerify = true;
            }

            @Override
            public void onVideoClose(boolean rewardVerify) {
                JSONObject response = new JSONObject();
                String message = "";
                try {
                    // Uses the field set by onVideoReward, not the rewardVerify parameter, to
                    // choose CompleteAndClosed over Closed.
                    if (this.rewardVerify) {
                        response.put("eventType", "CompleteAndClosed");
                    } else {
                        response.put("eventType", "Closed");
                    }

                    if (playPayload != null) {
                        response.put("payload", playPayload);
                    }

                    message = response.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnityPlayer.UnitySendMessage("[UnityApp]", "OnExternalJsonMessage", message);
            }

            @Override
            public void onVideoShowSkip() {
            }
        });
        // Returns 0 in every case; the outcome reaches the game only through the callback
        // messages.
        return 0;
    }


    public static void ShowRewardVideo(int adPosition, String playPayload) {
        // Passes the fixed position 1387; the adPosition argument is not used.
        GetInstance().ShowRewardVideo_(1387, playPayload);
    }

    public int IsRewardVideoLoaded() {
        return 0;
    }

    public int LoadRewardVideo(String loadPayload) {
        return 0;
    }

    public  void InitSdk() {
        if (sdkIniting == true)
            return;
        sdkIniting = true;
        // The flag is cleared only in onInitialized, so if that callback never arrives, later
        // InitSdk calls return without doing anything.
        MetaAd.init(this, "YOUR_META_AD_APP_KEY",
                new InitCallback() {
                    @Override
                    public void onInitialized(String result) {
                        sdkIniting = false;

                        // None of the three outcomes does anything beyond the flag reset above.
                        if ("success".equals(result)) {
                        } else if ("verification failed".equals(result)) {
                        } else {
                        }
                    }
                });
    }

    @Override
    public void onCreate() {
        // The instance is stored before super.onCreate and InitSdk, so GetInstance already works
        // during startup.
        _instance = this;
        super.onCreate();
        InitSdk();
    }
}
