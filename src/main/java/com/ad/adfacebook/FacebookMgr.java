/*
 * Wraps one Facebook RewardedVideoAd in a singleton bound to the first Activity given to
 * getInstance. InitVideo creates and loads the ad. CanPlay reports readiness and, on a miss,
 * queues a reload on a main-looper handler; that reload destroys the old ad object and builds a
 * fresh one. A single listener turns load, impression, completion and close events into Unity Ads
 * style callbacks on AdApi.mCallback, always with the placement "rewardedVideo". The isLoading and
 * isCompleted flags carry state between those events.
 */
package com.ad.adfacebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ad.AdApi;
import com.ad.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.unity3d.ads.UnityAds;

public class FacebookMgr {

    /**
     * The placement passed to every RewardedVideoAd this class creates.
     */
    private String fbVideoId = "YOUR_FB_PLACEMENT_ID";

    private static final int MSG_LOAD_VIDEO = 4;

    /**
     * Created by the first getInstance call; later Activity arguments are ignored.
     */
    private static FacebookMgr _instance = null;

    /**
     * Static, so it holds the receiver from the most recent registerHomeKeyReceiver call across
     * all instances.
     */
    public static HomeWatcherReceiver mHomeKeyReceiver = null;

    private RewardedVideoAd rewardedVideoAd;
    // True from loadAd until the ad loads or fails, so that CanPlay does not restart the load.
    private boolean isLoading = false;
    // True from onRewardedVideoCompleted until the close, which then sends no SKIPPED.
    private boolean isCompleted = false;
    private Activity mActivity = null;

    private FacebookMgr(Activity activity) {
        this.mActivity = activity;
    }

    public static FacebookMgr getInstance(Activity activity) {
        if (_instance == null) {
            _instance = new FacebookMgr(activity);
        }
        return _instance;
    }

    /**
     * Registers the home receiver, then starts the first load. isLoading stays true until
     * onAdLoaded or onError clears it.
     */
    public void InitVideo() {
        registerHomeKeyReceiver(mActivity);
        rewardedVideoAd = new RewardedVideoAd(mActivity, fbVideoId);

        rewardedVideoAd.setAdListener(videoAdListener);
        isLoading = true;
        rewardedVideoAd.loadAd();
    }

    /**
     * Does nothing when no ad object exists or the ad has not finished loading. Exceptions from
     * show are logged. The reload after the ad is handled in onRewardedVideoClosed, not here.
     */
    public void ShowVideo() {
        if (rewardedVideoAd != null) {
            if (rewardedVideoAd.isAdLoaded()) {
                try {
                    rewardedVideoAd.show();
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Runs on the main looper through MSG_LOAD_VIDEO. The old ad object is destroyed before a
     * replacement is built with the same placement and listener and then loaded.
     */
    private void RequestVideo() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
            rewardedVideoAd = new RewardedVideoAd(mActivity, fbVideoId);
            rewardedVideoAd.setAdListener(videoAdListener);
            isLoading = true;
            rewardedVideoAd.loadAd();
    }

    private Handler mHandler = null;

    /**
     * Creates the main-looper handler on first use. Every reload path goes through it: CanPlay,
     * onError and onRewardedVideoClosed.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_VIDEO: {
                            RequestVideo();
                            break;
                        }
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    /**
     * A false result also queues a reload on the main looper, unless a load is already under way.
     */
    public boolean CanPlay() {
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            return true;
        }
        if (!isLoading) {
            Logger.d("onload_again:");
            isLoading = true;
            GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
        }
        return false;
    }

    RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener() {
        // Rewarded video ad failed to load
        @Override
        public void onError(Ad ad, AdError error) {
            // isLoading is cleared first, so the next CanPlay can start a reload at once.
            Logger.d("onError:" + error.getErrorMessage());
            isLoading = false;
            // Only these five error codes schedule a retry, 60000 ms (one minute) later. Code 2001
            // also reports SKIPPED to the listener. For any other code, a reload waits for the
            // next CanPlay call.
            if (error.getErrorCode() == 1002
                    || error.getErrorCode() == 1000
                    || error.getErrorCode() == 1001
                    || error.getErrorCode() == 2000
                    || error.getErrorCode() == 2001) {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 60000);
                if(error.getErrorCode() == 2001){
                    AdApi.mCallback.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
                }
            }
            if(AdApi.mCallback != null){
            }
        }

        // Rewarded video ad loaded
        @Override
        public void onAdLoaded(Ad ad) {
                Logger.d("onAdLoaded:" + ad.getPlacementId());
                // Clears the in-flight flag so that CanPlay returns true from isAdLoaded, then
                // tells the listener the video is ready.
                isLoading = false;
                if(AdApi.mCallback != null)
                    AdApi.mCallback.onUnityAdsReady("rewardedVideo");
        }

        // Rewarded video ad clicked
        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("onAdClicked:" + ad.getPlacementId());
            if(AdApi.mCallback != null){
            }
        }

        // Rewarded video impression
        @Override
        public void onLoggingImpression(Ad ad) {
            // The impression, not show(), is what reports start to the listener.
            Logger.d("onInterstitialDisplayed:" + ad.getPlacementId());
            if(AdApi.mCallback != null)
                AdApi.mCallback.onUnityAdsStart("rewardedVideo");
        }

        // Rewarded Video View Complete - the user is eligible for their reward
        @Override
        public void onRewardedVideoCompleted() {
            Logger.d("onRewardedVideoCompleted:");
            // Marks this play as rewarded so that the close that follows does not also report
            // SKIPPED.
            isCompleted = true;
            if(AdApi.mCallback != null)
                AdApi.mCallback.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.COMPLETED);
        }

        // Each close triggers a fresh load, because a shown ad object cannot be played again, and
        // reports SKIPPED unless onRewardedVideoCompleted already reported COMPLETED.
        @Override
        public void onRewardedVideoClosed() {
            Logger.d("onRewardedVideoClosed:");
                GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
                if (!isCompleted)
                    AdApi.mCallback.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
                // Reset on every close, so the next ad starts out as not completed.
                isCompleted = false;
        }
    };

    /**
     * Cuts the name at the first "&", so "com.x.app&ref=1" is checked as "com.x.app". Any
     * exception, including a missing package or a null name, gives false.
     */
    public boolean isInstall(Context context, String packageName) {
        try {
            if (packageName.contains("&"))
                packageName = packageName.substring(0, packageName.indexOf("&"));
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null)
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 注册Home监听广播
     */
    public void registerHomeKeyReceiver(Context context) {
        Logger.i("registerHomeKeyReceiver");
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS. Each call makes a new receiver and overwrites
        // the static field, and unregisterHomeKeyReceiver only acts on the one stored last.
        mHomeKeyReceiver = new HomeWatcherReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
        AdApi.mCallback.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
    }

    /**
     * 取消Home监听广播
     */
    public void unregisterHomeKeyReceiver(Context context) {
        Logger.i("unregisterHomeKeyReceiver");
        // Does nothing if no receiver was ever registered.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }
}
