/*
 * Robolectric tests of AdApi's start-up and of its video rotation, checked through AdState's
 * listener, whose heard list records each engine callback in order. Each test resets the shared
 * static state and builds a fresh MainActivity. The main looper's clock stands still, so posted
 * callbacks run only when a test idles the looper or passes time. initAd's thread waits in real
 * time, which is why the tests mix Thread.sleep with looper idling.
 */
package com.ad;

import static com.ad.AdState.heard;
import static com.ad.AdState.listener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evvevex.bladecrafter.MainActivity;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.vungle.warren.Vungle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdApiTest {

    private static final String VUNGLE_PLACEMENT = "YOUR_VUNGLE_PLACEMENT_ID";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the activity is built, so the launch meets the static state of a new
        // process rather than whatever an earlier test left behind.
        AdState.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The whole message must match, not a prefix.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    /** Waits, with the main looper's clock standing still, until initAd's thread has started Vungle. */
    private static void awaitVungleInit() throws InterruptedException {
        // Polls at most 100 times, 100 ms apart, which is about ten seconds of real time. idle()
        // runs only the tasks already due, so the looper's clock does not move while this waits.
        for (int i = 0; i < 100 && !Vungle.isInitialized(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Vungle.isInitialized());
    }

    private static List<String> showAfterDebounce() throws InterruptedException {
        // The real 2.5 s sleep takes the call out of the window in which a second showVideo adds
        // nothing. The list is copied because the next call clears heard.
        Thread.sleep(2500);
        heard.clear();
        AdApi.showVideo();
        shadowOf(Looper.getMainLooper()).idle();
        return List.copyOf(heard);
    }

    @Test
    public void initAdStartsTheServicesAndTheFacebookVideoThenVungleFiveSecondsLater() throws Exception {
        AdApi.initAd(activity, listener);
        AdState.pass(1500);

        assertTrue(logged("FlurryAgent", "session started for YOUR_FLURRY_API_KEY"));
        assertTrue(logged("FlurryHelper", "onSessionStarted"));
        assertTrue(logged("FacebookSdk", "sdkInitialize com.evvevex.bladecrafter"));
        assertTrue(logged("FacebookSdk", "activateApp com.evvevex.bladecrafter"));
        // After 1.5 s the engine has heard SKIPPED first, then the ready from the Facebook video's
        // one-second load.
        assertEquals(List.of("SKIPPED", "ready"), heard);
        // A Home broadcast after initAd shows that the receiver is registered; the "homekey" line
        // comes from that receiver.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("AdApi", "homekey"));
        // Only 1.5 s have passed. The further 3 s, plus the real sleeps of the polling, carry
        // initAd's thread past its five-second wait.
        assertFalse(Vungle.isInitialized());

        AdState.pass(3000);
        awaitVungleInit();
    }

    @Test
    public void showVideoSkipsWhenNothingIsReadyDebouncesAndRotatesTheNetworks() throws Exception {
        AdApi.initAd(activity, listener);
        awaitVungleInit();
        heard.clear();

        AdApi.showVideo();
        AdApi.showVideo();
        // The second call falls inside the window of the first, so only one SKIPPED is heard.
        assertEquals(List.of("SKIPPED"), heard);

        Thread.sleep(2500);
        // One second of looper time lets the pending one-second loads complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UnityAdsImplementation.initialize(activity, "YOUR_UNITY_GAME_ID", listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Facebook once, Vungle twice (both of showVideo's checks asked it to load), Unity Ads once.
        assertEquals(List.of("SKIPPED", "ready", "ready", "ready", "ready"), heard);

        // Everything ready and nothing shown yet: Facebook.
        assertEquals(List.of("start", "COMPLETED"), showAfterDebounce());
        // After Facebook: Vungle before Unity Ads.
        assertEquals(List.of("start", "COMPLETED"), showAfterDebounce());
        // The show used up Vungle's ad and its reload has not finished, so Vungle cannot play
        // while Unity Ads is still ready.
        assertFalse(Vungle.canPlayAd(VUNGLE_PLACEMENT));
        assertTrue(UnityAdsImplementation.isReady());
        // After Vungle, with Facebook and Vungle still loading again: Unity Ads.
        assertEquals(List.of("start", "COMPLETED"), showAfterDebounce());
        assertFalse(UnityAdsImplementation.isReady());

        heard.clear();
        // A further second completes the reloads of Facebook and Vungle, heard as two readys.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("ready", "ready"), heard);
        assertTrue(Vungle.canPlayAd(VUNGLE_PLACEMENT));
    }
}
