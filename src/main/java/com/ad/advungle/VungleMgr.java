/*
 * Wraps the Vungle SDK in a singleton that serves a fixed list of placements. InitVideo starts
 * Vungle.init, and the first auto-cache notification queues a load of every placement. CanPlay
 * checks whether any placement is playable and requests loads otherwise. ShowVideo plays the first
 * playable placement and remembers it in showId, so that after the ad ends the handler reloads
 * that same placement. The load and play callbacks send ready, start and finish events to
 * AdApi.mCallback. A VungleException with code 9 from the init, load or play callback starts init
 * again.
 */
package com.ad.advungle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ad.AdApi;
import com.ad.Logger;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleMgr {

    /**
     * Message codes handled by the switch in GetHandler.
     */
    private static final int MSG_LOAD_VIDEO = 1;
    private static final int MSG_LOAD_VIDEO_AD = 2;
    private static final int MSG_LOAD_VIDEO_AD_ERROR = 5;

    private static VungleMgr Instance = null;

    private Activity mActivity = null;

    /**
     * Set only by the first onAdAvailable notification and never reset here, so that callback
     * queues MSG_LOAD_VIDEO at most once per instance.
     */
    private boolean isLoadRewarderVideo = false;
    private String vungleId = "YOUR_VUNGLE_APP_ID";
    /**
     * Placements are checked and loaded in list order; CanPlay and ShowVideo need at least one
     * entry.
     */
    private String[] VideoPlacementList = new String[]{"YOUR_VUNGLE_PLACEMENT_ID"};

    /**
     * Shared by every playAd call. RequestVungleVideos sets it to muted, so plays made after any
     * request are muted.
     */
    private AdConfig globalAdConfig = new AdConfig();

    /**
     * The placement most recently passed to playAd. It is "" until the first play, and
     * RequestNextVideo skips "".
     */
    private static String showId = "";
    private VungleMgr(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Created by the first call; later Activity arguments are ignored.
     */
    public static VungleMgr getInstance(Activity activity) {
        if (Instance == null) {
            Instance = new VungleMgr(activity);
        }
        return Instance;
    }

    private void initVungleAd() {
        try {
            Vungle.init(vungleId, mActivity.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    Logger.i("vungle init success");
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        Logger.i("vungle error:" + e.toString());
                        VungleException ve = (VungleException) e;
                        // Only exception code 9 starts init again. Any other code is logged, and a
                        // non-Vungle throwable fails the cast and is logged by the catch.
                        if (ve.getExceptionCode() == 9) {
                            initVungleAd();
                        }
                    }catch (Exception ex){
                        Logger.printStackTrace(ex);
                    }
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    Logger.i("vungle CacheAd:"+placementId);
                    // Only the first auto-cache notification triggers the full load; later ones
                    // are just logged.
                    if (!isLoadRewarderVideo) {
                        isLoadRewarderVideo = true;
                        GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
                    }
                }
            });
        }catch (Exception e) {
            // Errors from the SDK are swallowed as well, so a failed init never reaches the
            // caller.
            Logger.printStackTrace(e);
        } catch (Error err) {
        }
    }

    public void InitVideo() {
        try {
            initVungleAd();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error err) {
        }

    }

    public void ShowVideo() {
        try {
            // Plays only after the SDK reports it is initialised. If no placement can play,
            // nothing is shown and no callback fires.
            if(VideoPlacementList != null && VideoPlacementList.length > 0 && Vungle.isInitialized()){
                String PLACEMENT_ID = getPlacementId();
                if(!"".equals(PLACEMENT_ID))
                {
                    Logger.i("Vungle PLACEMENT_ID=" + PLACEMENT_ID);
                    // Remembered so that onAdEnd reloads the placement that was just played.
                    showId = PLACEMENT_ID;
                    Vungle.playAd(PLACEMENT_ID, globalAdConfig, vunglePlayAdCallback);
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error err) {
        }
    }

    /**
     * Returns the first playable placement in list order, or "" if there is none. Example: with
     * {A, B} and only B cached, it returns B.
     */
    private String getPlacementId() {
        for (String PLACEMENT_ID : VideoPlacementList) {
            if (Vungle.canPlayAd(PLACEMENT_ID) && Vungle.isInitialized()) {
                return PLACEMENT_ID;
            }
        }
        return "";
    }

    //VungleAd CanPlay
    public boolean CanPlay() {
        boolean isOk = false;
        // Needs a non-empty app id and placement list. The loop goes through every placement, and
        // any single playable one makes the result true.
        if(!"".equals(vungleId) && VideoPlacementList != null && VideoPlacementList.length > 0) {
            for (String PLACEMENT_ID : VideoPlacementList) {
                if (Vungle.canPlayAd(PLACEMENT_ID) && Vungle.isInitialized()) {
                    isOk = true;
                }
            }
        }
        if(isOk) {
            return true;
        }

        // Each miss posts a load for every placement, so frequent readiness checks can issue
        // repeated load requests.
        RequestVungleVideos();
        return false;
    }

    //请求Vungle广告
    public void RequestVungleVideos () {
        // Posts the work to the UI thread; with no Activity, nothing is requested.
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (globalAdConfig != null) {
                        globalAdConfig.setMuted(true);
                    }

                    for (String id : VideoPlacementList)
                        Vungle.loadAd(id, vungleLoadAdCallback);
                }
            });
        }

    }

    //加载Vungle广告之后的处理
    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback(){

        @Override
        public void onAdLoad(String id) {
            Logger.i("onAdLoad vungle id = " + id);
            if (AdApi.mCallback != null) {
                // Each loaded placement reports ready under the shared "rewardedVideo" name.
                AdApi.mCallback.onUnityAdsReady("rewardedVideo");
            }
        }

        @Override
        public void onError(String id, Throwable e) {
            try {
                Logger.i("vungle error:" + e.toString());
                VungleException ve = (VungleException) e;
                // Code 9 starts init again. A non-Vungle throwable is logged from the
                // ClassCastException.
                if (ve.getExceptionCode() == 9) {
                    initVungleAd();
                }
            }catch (ClassCastException ce) {
                Logger.i(ce.getMessage());
            }
            catch (Error err) {
            }

        }
    };

    //加载指定Placement的广告
    private void RequestNextVideo(final String id){
        // Skips "", which is what showId holds before any play.
        if(!"".equals(id))
            Vungle.loadAd(id, vungleLoadAdCallback);
    }

    //播放Vungle广告之后的处理，比如播放完成，跳过或播放失败
    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(final String id) {
                if (AdApi.mCallback != null) {
                    AdApi.mCallback.onUnityAdsStart("rewardedVideo");
                }
        }

        @Override
        public void onAdEnd(final String id, final boolean wasSuccessFulView, final boolean wasCallToActionClicked) {
                // wasSuccessFulView decides between COMPLETED and SKIPPED; the call-to-action flag
                // is not used.
                if (wasSuccessFulView) {
                    if (AdApi.mCallback != null) {
                        Logger.e("vungle_completed");
                        AdApi.mCallback.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.COMPLETED);
                    }
                }else {
                    Logger.e("vungle_skip");
                    if (AdApi.mCallback != null) {
                        AdApi.mCallback.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
                    }
                }

                // Reloads the placement that just ended, read from showId when the message runs.
                GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO_AD);
        }

        @Override
        public void onError(final String id, Throwable e) {
            Logger.i("vungle error:" + e.toString());
            try {
                // Only code 9 is acted on here, by starting init again. No finish event is sent to
                // the listener on this path.
                VungleException ve = (VungleException) e;
                if (ve.getExceptionCode() == 9) {
                    initVungleAd();
                }
            }catch (ClassCastException ce) {
                Logger.i(ce.getMessage());
            }
        }
    };

    private Handler mHandler = null;
    /**
     * Creates the main-looper handler on first use, so every reload it triggers runs on the main
     * thread.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                public void dispatchMessage(android.os.Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_VIDEO:
                            RequestVungleVideos();
                            break;
                        case MSG_LOAD_VIDEO_AD:
                            RequestNextVideo(showId);
                            break;
                        case MSG_LOAD_VIDEO_AD_ERROR:
                            // This message expects the placement id as a String in msg.obj.
                            String placementId = (String)msg.obj;
                            RequestNextVideo(placementId);
                            break;
                        default:
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

}
