/*
 * Runs the features once, in order, and prints each outcome with a ">>> " prefix, while ShadowLog
 * echoes the Android log to standard output between the prints. Every step uses the one
 * MainActivity launched from the manifest. AdApi is driven with a printing listener, and
 * AdState.pass moves both the looper clock and real time. Robolectric shadows provide the fired
 * alarm, the Twitter app and the share target.
 */
package com.evvevex.bladecrafter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ad.AdApi;
import com.ad.AdState;
import com.ad.adfacebook.FacebookMgr;
import com.evvevex.devildom.unitygeneral.TwitterExtActivity;
import com.evvevex.devildom.unitygeneral.TwitterExtActivityTest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/**
 * The start example, not a test (surefire's default includes leave it out):
 * {@code mvn -B test -Dtest=StartExample}. Android, played by Robolectric, launches the game from
 * the manifest; then this class plays the engine's scripts, which call each job, and the device,
 * which fires the alarm and has a Twitter app, and prints what each job did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static void print(String line) {
        System.out.println(">>> " + line);
    }

    /**
     * Prints each callback with its arguments, so the output shows each ready, start and finish
     * state in order.
     */
    private final IUnityAdsListener engine = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            print("engine hears onUnityAdsReady(" + placementId + ")");
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            print("engine hears onUnityAdsStart(" + placementId + ")");
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            print("engine hears onUnityAdsFinish(" + placementId + ", " + result + ")");
        }
    };

    @Test
    public void start() throws Exception {
        // Set first, so that the log lines from every later step interleave with the prints.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();

        print("1. start");
        MainActivity game = (MainActivity) MainActivityTest.launch(app);
        print("launcher activity: " + game.getClass().getName());
        File save = new File(app.getApplicationInfo().dataDir, "files/save.dat");
        // The save is shown as the launch restored it. trim and replace put it on one line, for
        // example "level=3 gold=120".
        print("restored save " + save + ": " + new String(Files.readAllBytes(save.toPath())).trim().replace('\n', ' '));

        print("2. AdApi.initAd");
        AdApi.initAd(game, engine);
        // Both clocks must move: the looper clock for posted callbacks, and real time for initAd's
        // waiting thread.
        while (!Vungle.isInitialized()) {
            AdState.pass(100);
        }
        print("Vungle initialised");

        print("3. AdApi.showVideo, 2 s apart, with Unity Ads set ready as the engine does");
        // Unity Ads is made ready alongside Facebook and Vungle, so the rotation can reach every
        // network.
        UnityAdsImplementation.initialize(game, "YOUR_UNITY_GAME_ID", engine);
        // Each call comes 2.5 s after the last, outside the window in which a repeat call adds
        // nothing. The looper clock moves too, so reloads finish, and idle() runs the show's
        // callbacks before the next print.
        for (int i = 1; i <= 5; i++) {
            AdState.pass(2500);
            print("showVideo #" + i);
            AdApi.showVideo();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more second lets the last reloads complete, so their ready callbacks print.
        AdState.pass(1000);
        print("4. ad errors come from the networks' servers, which are not here: the tests play them");

        print("5. LocalPush.LocalNotification in 60 s, id 7");
        LocalPush.GetInstance().LocalNotification(game, 60, "Forge", "Your blade is ready", 7);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // Adding 500 before the integer division by 1000 rounds to the nearest second: for
        // example, 59990 ms prints 60.
        print("alarm set for " + (alarm.getTriggerAtMs() - System.currentTimeMillis() + 500) / 1000 + " s from now; the device fires it");
        // Sending the operation plays the device firing the alarm. idle() then lets AlarmReceiver
        // post the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
        print("posted notification 7: " + posted.extras.getString(Notification.EXTRA_TITLE) + " / "
                + posted.extras.getString(Notification.EXTRA_TEXT) + ", tap opens "
                + shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        print("6. LocalPush.CancelNotification");
        // A second alarm is scheduled first, so the print shows that one cancel removes more than
        // one. A null print means that no alarm is left.
        LocalPush.GetInstance().LocalNotification(game, 60, "Mine", "Ore restocked", 8);
        LocalPush.GetInstance().CancelNotification(game);
        print("alarm left: " + shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm()
                + ", receiver disabled: " + (app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, AlarmReceiver.class)) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED));

        print("7. TwitterExtActivity.CallTwitterShareDialogWithImage, with a Twitter app on the device");
        // Registers a com.twitter.android composer that accepts image sends, so the share has a
        // target.
        TwitterExtActivityTest.installTwitterComposer(app.getPackageManager());
        TwitterExtActivity.CallTwitterShareDialogWithImage(game, "file:///sdcard/shot.png", "My blade", "SocialManager", "OnTwitterShared");
        // The game's call starts TwitterExtActivity. Building that activity from the recorded
        // intent runs the share, and the intent it starts in turn is the one sent to Twitter.
        Activity share = Robolectric.buildActivity(TwitterExtActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Intent shared = shadowOf(share).getNextStartedActivity();
        print("share sent to " + shared.getComponent().flattenToShortString() + ": stream "
                + shared.getParcelableExtra(Intent.EXTRA_STREAM) + ", text " + shared.getStringExtra(Intent.EXTRA_TEXT)
                + "; share activity finishing: " + share.isFinishing());

        print("8. install checks");
        // Step 7 installed com.twitter.android, so this prints true. isInstall reads only the
        // package before '&'.
        print("IsAppInstalled(com.twitter.android): " + game.IsAppInstalled("com.twitter.android"));
        print("IsAppInstalled(com.example.absent): " + game.IsAppInstalled("com.example.absent"));
        print("isInstall(com.twitter.android&referrer=game): "
                + FacebookMgr.getInstance(game).isInstall(game, "com.twitter.android&referrer=game"));
    }
}
