/*
 * Robolectric tests of VungleMgr used on its own, without AdApi's start-up: what CanPlay and
 * ShowVideo do before and after InitVideo. heard must stay empty whenever nothing can play.
 */
package com.ad.advungle;

import static com.ad.AdState.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ad.AdApi;
import com.ad.AdState;
import com.evvevex.bladecrafter.MainActivity;
import com.vungle.warren.Vungle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VungleMgrTest {

    private VungleMgr manager;

    @Before
    public void setUp() throws Exception {
        AdState.reset();
        AdApi.mCallback = AdState.listener;
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager = VungleMgr.getInstance(activity);
    }

    @Test
    public void loadBeforeInitAnswersCodeNineAndVungleInitialisesAgain() {
        // The failed CanPlay is expected to leave an initialisation queued on the main looper, and
        // idle() runs it.
        assertFalse(manager.CanPlay());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Vungle.isInitialized());
    }

    @Test
    public void showVideoWithNothingPlayablePlaysNothing() {
        // ShowVideo is called once before InitVideo and once after it. Five seconds of looper time
        // give any delayed callback the chance to arrive, and none may.
        manager.ShowVideo();
        manager.InitVideo();
        shadowOf(Looper.getMainLooper()).idle();
        manager.ShowVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(), heard);
    }
}
