// Stand-in for the Vungle SDK (not served here). There is no ad server: init succeeds, a load
// after init completes a second later, and a loaded placement plays through once. Every answer
// comes through the main looper, as the SDK's do.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    private static final long LOAD_MILLIS = 1000;

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    private static void post(Runnable answer, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, delayMillis);
    }

    public static void init(String appId, Context context, InitCallback callback) {
        post(() -> {
            initialized = true;
            callback.onSuccess();
        }, 0);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (!initialized) {
            post(() -> callback.onError(placementId, new VungleException(VungleException.NOT_INITIALIZED)), 0);
            return;
        }
        post(() -> {
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        }, LOAD_MILLIS);
    }

    public static boolean canPlayAd(String placementId) {
        return initialized && loaded.contains(placementId);
    }

    /**
     * config is ignored here, so setMuted has no effect, unlike the SDK, which honours it.
     */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!canPlayAd(placementId)) {
            int code = initialized ? VungleException.NOT_LOADED : VungleException.NOT_INITIALIZED;
            post(() -> callback.onError(placementId, new VungleException(code)), 0);
            return;
        }
        loaded.remove(placementId);
        post(() -> {
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        }, 0);
    }
}
