/*
 * Runs the ad flow once as a demo: it asks GameApp for a rewarded video and plays the returned
 * intent in AdPlayerActivity. It then advances the main looper past the ad length, so the reward
 * and close events fire.
 */
package com.unity3d.player;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.meta.mpg.cm.AdPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The README's start: GameApp from the manifest shows one rewarded video, with the hosts' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @BeforeClass
    public static void startVerifyServer() throws Exception {
        GameAppTest.startVerifyServer();
    }

    @Test
    public void showRewardVideo() throws Exception {
        Robolectric.buildActivity(AdPlayerActivity.class,
                GameAppTest.showRewardVideo(Integer.getInteger("position"), System.getProperty("payload"))).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AdPlayerActivity.AD_LENGTH_MS));
    }
}
