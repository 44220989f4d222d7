package com.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad.adfacebook.FacebookMgr;
import com.ad.advungle.VungleMgr;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.vungle.warren.Vungle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The engine's listener for the ad tests, and the static state of the ad code and its stand-ins,
 * put back as a new process has it so that no test depends on another's.
 */
public final class AdState {

    /** What the engine's listener heard, in order. */
    public static final List<String> heard = new ArrayList<>();

    /**
     * Each event is recorded as one word. A finish records the FinishState's name, such as
     * "COMPLETED".
     */
    public static final IUnityAdsListener listener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            heard.add("ready");
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            heard.add("start");
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            heard.add(result.name());
        }
    };

    /**
     * Non-final statics become false if boolean and null otherwise, so a static of another
     * primitive type would make set throw. Final collections are emptied in place, and other final
     * statics keep their values.
     */
    public static void reset() throws IllegalAccessException {
        Class<?>[] owners = {AdApi.class, FacebookMgr.class, VungleMgr.class, Vungle.class, UnityAdsImplementation.class};
        for (Class<?> owner : owners) {
            for (Field field : owner.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers)) {
                    continue;
                }
                // This is needed for private fields, or get and set throw.
                field.setAccessible(true);
                if (!Modifier.isFinal(modifiers)) {
                    field.set(null, field.getType() == boolean.class ? false : null);
                } else if (field.get(null) instanceof Collection) {
                    ((Collection<?>) field.get(null)).clear();
                }
            }
        }
        heard.clear();
    }

    /** Lets the time pass for the clock of the main looper and for the code's sleeping threads alike. */
    public static void pass(long millis) throws InterruptedException {
        // Time moves in 100 ms steps, so it rounds up: pass(150) lets 200 ms go by.
        for (long passed = 0; passed < millis; passed += 100) {
            // Real sleep lets the code's background threads advance along with the looper's clock.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
