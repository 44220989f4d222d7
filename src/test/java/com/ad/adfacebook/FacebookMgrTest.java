/*
 * Robolectric tests of how FacebookMgr reacts to load errors, and of its Home-key receiver.
 * AdApi's callback is set to AdState's recording listener, so whatever the engine would hear lands
 * in heard. The looper clock moves only through idleFor, so a delayed retry runs only when the
 * test lets time pass.
 */
package com.ad.adfacebook;

import static com.ad.AdState.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ad.AdApi;
import com.ad.AdState;
import com.evvevex.bladecrafter.MainActivity;
import com.facebook.ads.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookMgrTest {

    private Activity activity;
    private FacebookMgr manager;

    @Before
    public void setUp() throws Exception {
        AdState.reset();
        // reset leaves the callback null. The listener must be in place before any error is
        // raised, because the assertions read heard.
        AdApi.mCallback = AdState.listener;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager = FacebookMgr.getInstance(activity);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void loadErrorsOfTheListedCodesReloadAfterSixtySecondsAndOthersDoNot() {
        // For each listed code, nothing is heard at 59 s. A retry at 60 s plus the one-second load
        // gives a ready at exactly 61 s, the end of the second idle. Code 2001 alone also answers
        // SKIPPED at once.
        for (int code : new int[] {1000, 1001, 1002, 2000, 2001}) {
            heard.clear();
            manager.videoAdListener.onError(null, new AdError(code, "error " + code));
            idleFor(59);
            assertEquals(code == 2001 ? List.of("SKIPPED") : List.of(), heard);
            idleFor(2);
            assertEquals(code == 2001 ? List.of("SKIPPED", "ready") : List.of("ready"), heard);
        }

        heard.clear();
        // 1203 is not one of the listed codes: two minutes pass with nothing heard, so no retry
        // was scheduled.
        manager.videoAdListener.onError(null, new AdError(1203, "other"));
        idleFor(120);
        assertEquals(List.of(), heard);
    }

    private static long homeKeysLogged() {
        // Counts the "homekey" lines that HomeWatcherReceiver writes under Logger's AdApi tag.
        return ShadowLog.getLogsForTag("AdApi").stream().filter(item -> item.msg.equals("homekey")).count();
    }

    @Test
    public void homeKeyReceiverHearsTheHomeKeyUntilItIsUnregistered() {
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        // The test expects InitVideo to register the receiver. The count stays at 1 after
        // unregistering, which shows that the second broadcast reached no receiver.
        manager.InitVideo();
        activity.sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, homeKeysLogged());

        manager.unregisterHomeKeyReceiver(activity);
        activity.sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, homeKeysLogged());
    }
}
