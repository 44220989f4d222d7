/*
 * Robolectric tests of what the launcher activity does on its first and later starts, and of the
 * two install checks. launch finds the activity through the package's launch intent instead of
 * naming MainActivity, so the manifest's launcher entry is tested too. StartExample reuses launch.
 */
package com.evvevex.bladecrafter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ad.adfacebook.FacebookMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Launches the manifest's launcher activity, as Android does. */
    static Activity launch(Context context) throws Exception {
        // The launch intent comes from the manifest's launcher activity. It is passed to
        // buildActivity, so the activity gets the intent Android would deliver.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, launcher).setup().get();
    }

    @Test
    public void launchRestoresTheBundledSaveOnceAndKeepsProgress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The save must not exist beforehand, so its content after the first launch can only come
        // from that launch.
        File save = new File(context.getApplicationInfo().dataDir, "files/save.dat");
        assertFalse(save.exists());

        assertTrue(launch(context) instanceof MainActivity);
        assertEquals("level=3\ngold=120\n", new String(Files.readAllBytes(save.toPath()), StandardCharsets.UTF_8));

        // Overwriting the save and launching again checks that the bundled save is copied only
        // when none exists, so the player's level=9 survives.
        Files.write(save.toPath(), "level=9\n".getBytes(StandardCharsets.UTF_8));
        launch(context);
        assertEquals("level=9\n", new String(Files.readAllBytes(save.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void installChecksAnswerForKnownAndUnknownPackages() throws Exception {
        MainActivity activity = (MainActivity) launch(RuntimeEnvironment.getApplication());
        assertTrue(activity.IsAppInstalled("com.evvevex.bladecrafter"));
        assertFalse(activity.IsAppInstalled("com.example.absent"));

        FacebookMgr facebook = FacebookMgr.getInstance(activity);
        // isInstall is expected to take the text before '&' as the package. The referrer suffix is
        // ignored, and in the second case the absent package decides.
        assertTrue(facebook.isInstall(activity, "com.evvevex.bladecrafter&referrer=ad"));
        assertFalse(facebook.isInstall(activity, "com.example.absent&com.evvevex.bladecrafter"));
    }
}
