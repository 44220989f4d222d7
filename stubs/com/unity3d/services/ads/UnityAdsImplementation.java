// Stand-in for Unity Ads (not served here). In the game the engine initialises Unity Ads with its
// listener; here the start example or a test does. There is no ad server: after initialize one
// video is ready, and show plays it through to that listener.
package com.unity3d.services.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public final class UnityAdsImplementation {
    private static final String PLACEMENT_ID = "rewardedVideo";

    private static boolean ready;
    private static IUnityAdsListener listener;

    /**
     * gameId is ignored here, while Unity Ads uses it to register the game.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onUnityAdsReady(PLACEMENT_ID);
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        Log.i("UnityAds", "show " + PLACEMENT_ID);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onUnityAdsStart(PLACEMENT_ID);
            listener.onUnityAdsFinish(PLACEMENT_ID, UnityAds.FinishState.COMPLETED);
        });
    }
}
