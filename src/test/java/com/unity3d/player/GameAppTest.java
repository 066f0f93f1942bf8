/*
 * Robolectric tests that drive GameApp through the SDK: key checks against a local VerifyServer, a
 * single receiver registration, rewarded shows through AdPlayerActivity and the Unity messages
 * they produce, failure when the platform app is absent, and exit. Key checks run on a real thread
 * and answer on the main looper. Tests therefore poll with await, which sleeps and idles that
 * looper until a condition holds. UnityPlayer.messages is static, so each test clears it and first
 * waits for any pending init.
 */
package com.unity3d.player;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.meta.android.mpg.cm.MetaAd;
import com.meta.android.mpg.cm.api.MetaAdApi;
import com.meta.android.mpg.cm.wrapper.MetaAdWrapper;
import com.meta.mpg.cm.AdPlayerActivity;
import com.meta.mpg.cm.VerifyServer;
import com.zenbevio.exit.ExitHelper;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
    /**
     * The payload each show passes; messages() expects it echoed in every Unity message.
     */
    static final String PAYLOAD = "{\"id\":7}";
    GameApp app;

    /** Before Robolectric creates GameApp, whose onCreate asks the server. */
    @BeforeClass
    public static void startVerifyServer() throws Exception {
        System.setProperty("mpg.cm.verify.url", "http://localhost:" + VerifyServer.start(0).getAddress().getPort());
    }

    /**
     * Polls up to 500 times at 10 ms intervals (about 5 s), idling the main looper each round so
     * posted verify answers run. The final assert fails the test if the condition never held.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    static boolean initPending() throws Exception {
        // Uses reflection because sdkIniting is a private field of GameApp; the tests read true as
        // init still running.
        Field sdkIniting = GameApp.class.getDeclaredField("sdkIniting");
        sdkIniting.setAccessible(true);
        return (Boolean) sdkIniting.get(GameApp.GetInstance());
    }

    /** With the platform app installed, as the game would. */
    static Intent showRewardVideo(int adPosition, String playPayload) throws Exception {
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        await(() -> !initPending());
        // Makes the wrapper action resolve, so the platform app counts as installed; without it
        // the show gives BlindPlayError, as the last test checks.
        shadowOf(UnityPlayer.currentActivity.getPackageManager())
                .addResolveInfoForIntent(new Intent("com.meta.mpg.cm.wrapper"), new ResolveInfo());
        GameApp.ShowRewardVideo(adPosition, playPayload);
        // Returns null when GameApp started no activity; otherwise the SDK request sits inside it
        // under EXTRA_INTENT.
        return shadowOf(GameApp.GetInstance()).getNextStartedActivity();
    }

    static List<String> messages(String... eventTypes) throws Exception {
        List<String> messages = new ArrayList<>();
        for (String eventType : eventTypes) {
            // The payload is added as a string, so it appears quoted and escaped, not as a nested
            // object.
            messages.add("[UnityApp].OnExternalJsonMessage " + new JSONObject().put("eventType", eventType).put("payload", PAYLOAD));
        }
        return messages;
    }

    @Before
    public void startGame() throws Exception {
        app = GameApp.GetInstance();
        UnityPlayer.messages.clear();
        // Waits out a key check left running by app start or by an earlier test.
        await(() -> !initPending());
    }

    @Test
    public void appStartVerifiesKeyAndAttachesBridgeOnce() throws Exception {
        Intent event = new Intent("com.meta.mpg.cm.callback");
        // One receiver after app start, and still one after another InitSdk, which relies on
        // attach skipping the same Application.
        assertEquals(1, shadowOf(app).getReceiversForIntent(event).size());
        app.InitSdk();
        await(() -> !initPending());
        assertEquals(1, shadowOf(app).getReceiversForIntent(event).size());
        assertEquals(0, app.IsRewardVideoLoaded() + app.LoadRewardVideo(PAYLOAD));
    }

    @Test
    public void initReportsRefusalAndNetworkError() throws Exception {
        List<String> results = new ArrayList<>();
        // An empty key fails VerifyServer's query pattern, so the server refuses and the result is
        // verification failed.
        MetaAd.init(app, "", results::add);
        await(() -> results.size() == 1);
        // After the refusal a show starts nothing, and Unity receives BlindPlayError.
        assertNull(showRewardVideo(5, PAYLOAD));
        assertEquals(messages("BlindPlayError"), UnityPlayer.messages);
        // A failed show starts init again, so the test waits for that before changing the URL.
        await(() -> !initPending());

        // Nothing listens on port 1 of localhost, so the connection fails and gives network error.
        // The old URL can be restored right away because KeyVerifier reads it when init is called.
        String url = System.setProperty("mpg.cm.verify.url", "http://localhost:1");
        MetaAd.init(app, "key", results::add);
        System.setProperty("mpg.cm.verify.url", url);
        await(() -> results.size() == 2);
        assertEquals(asList("verification failed", "network error"), results);
    }

    @Test
    public void rewardVideoReachesPlatformAppAndEventsReachUnity() throws Exception {
        Intent started = showRewardVideo(5, PAYLOAD);
        Intent request = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getPackageName(), request.getStringExtra("mpg_cm_pkg"));
        assertEquals("YOUR_META_AD_APP_KEY", request.getStringExtra("mpg_cm_key"));
        // Game position 5 reaches the platform app as 1387.
        assertEquals(1387, request.getIntExtra("mpg_cm_pos", 0));
        Robolectric.buildActivity(AdPlayerActivity.class, started).setup();
        // Advancing past AD_LENGTH_MS runs the delayed reward and close(true) broadcasts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AdPlayerActivity.AD_LENGTH_MS));
        // Show becomes Started, and reward plus close(true) become a single CompleteAndClosed.
        assertEquals(messages("Started", "CompleteAndClosed"), UnityPlayer.messages);
    }

    @Test
    public void adClosedEarlyGivesClosed() throws Exception {
        // Back before the ad ends sends close(false), which Unity sees as Closed.
        Robolectric.buildActivity(AdPlayerActivity.class, showRewardVideo(5, PAYLOAD)).setup().get().onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(messages("Started", "Closed"), UnityPlayer.messages);
        // A null payload still starts the platform app.
        assertNotNull(showRewardVideo(5, null));
    }

    @Test
    public void withoutPlatformAppShowFailsAndInitRunsAgain() throws Exception {
        MetaAdApi sdk = MetaAdWrapper.getInstance();
        assertEquals("v1.0.2", sdk.getApiVersion());
        // False before any successful show, and true after one.
        assertFalse(sdk.isInSupportVersion());
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        // No activity resolves the wrapper action here, so the show fails and init starts again.
        GameApp.ShowRewardVideo(5, PAYLOAD);
        assertEquals(messages("BlindPlayError"), UnityPlayer.messages);
        assertTrue(initPending());
        assertNotNull(showRewardVideo(5, PAYLOAD));
        assertTrue(sdk.isInSupportVersion());
    }

    @Test
    public void exitAppEndsProcessWithStatusZero() {
        int[] status = {-1};
        // checkExit records the status from System.exit and throws so the test JVM survives; the
        // empty checkPermission leaves every other operation allowed.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException();
            }
        });
        try {
            ExitHelper.exitApp(app);
            // Idling runs any exit that exitApp posts to the main looper instead of calling
            // directly.
            shadowOf(getMainLooper()).idle();
        } catch (SecurityException trapped) {
        } finally {
            System.setSecurityManager(null);
        }
        // The status stays -1 if System.exit was never reached.
        assertEquals(0, status[0]);
    }
}
