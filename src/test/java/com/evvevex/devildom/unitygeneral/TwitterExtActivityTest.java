/*
 * Robolectric tests of the Twitter share. The engine's static call starts TwitterExtActivity from
 * the game, and that activity is expected to forward the image and text to a Twitter composer,
 * finish, and answer the engine through a UnitySendMessage log line. share builds the activity
 * from the intent the game started, so both tests run the same path and only the installed apps
 * differ.
 */
package com.evvevex.devildom.unitygeneral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evvevex.bladecrafter.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TwitterExtActivityTest {

    /**
     * The exact line expected under the Unity tag when the engine is told that the share worked.
     * It names the object and method that share passes.
     */
    private static final String SENT = "UnitySendMessage SocialManager.OnTwitterShared(true)";

    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The engine's call, then the share activity that it starts. */
    private TwitterExtActivity share() {
        TwitterExtActivity.CallTwitterShareDialogWithImage(game, "file:///sdcard/shot.png", "My blade",
                "SocialManager", "OnTwitterShared");
        Intent started = shadowOf(game).getNextStartedActivity();
        // Robolectric records started activities instead of launching them. Building the activity
        // from the recorded intent runs its onCreate with the engine's extras.
        return Robolectric.buildActivity(TwitterExtActivity.class, started).setup().get();
    }

    private static boolean sentToEngine() {
        return ShadowLog.getLogsForTag("Unity").stream().anyMatch(item -> item.msg.equals(SENT));
    }

    /** Puts a Twitter app whose composer takes shared images on the device. */
    public static ComponentName installTwitterComposer(PackageManager packageManager) throws Exception {
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        shadowOf(packageManager).addActivityIfNotPresent(composer);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        shadowOf(packageManager).addIntentFilterForActivity(composer, send);
        return composer;
    }

    @Test
    public void shareGoesToTheTwitterComposerAndAnswersTheEngine() throws Exception {
        ComponentName composer = installTwitterComposer(game.getPackageManager());

        TwitterExtActivity activity = share();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        // The share must name the composer component, carry the image path as a Uri in
        // EXTRA_STREAM and carry the text in EXTRA_TEXT.
        assertEquals(composer, shared.getComponent());
        assertEquals(Uri.parse("file:///sdcard/shot.png"), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My blade", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
        assertTrue(sentToEngine());
    }

    @Test
    public void withoutTwitterNothingIsSentAndTheActivityStaysOpen() {
        TwitterExtActivity activity = share();
        // With no composer installed, nothing is started, the activity stays open and no line
        // reaches the engine.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(sentToEngine());
    }
}
