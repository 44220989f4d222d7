/*
 * Puts three rewarded-video networks (Facebook, Vungle and Unity Ads) behind one static entry
 * point and sends their results to a single IUnityAdsListener. initAd stores the activity and
 * listener, then a background thread posts a Facebook load to a main-looper handler and, 5 seconds
 * later, a Vungle init. The Facebook load also starts Flurry and Facebook analytics. Unity Ads is
 * only queried and shown through UnityAdsImplementation and is not initialised in this class.
 * showVideo picks a network from two flags that record what played last, and a 2 second guard
 * drops repeated calls.
 */
package com.ad;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ad.adfacebook.FacebookMgr;
import com.ad.advungle.VungleMgr;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;

public class AdApi{

    /**
     * Message codes read by the switch in GetHandler.
     */
    private static final int LOAD_FACEBOOK = 1;
    private static final int LOAD_VUNGLE = 2;
    private static final int LOAD_UNITY = 3;

    /**
     * Set by initAd and read by every other method, so initAd has to run first.
     */
    private static Activity mActivity = null;
    /**
     * Rotation memory for showVideo: lastShowFb is true after a Facebook ad was shown and
     * lastShowVungle after a Vungle ad; showing Unity clears both flags.
     */
    private static boolean lastShowFb = false;
    private static boolean lastShowVungle = false;
    /**
     * The listener that all three networks report to; FacebookMgr and VungleMgr read this field
     * directly rather than taking it as a parameter.
     */
    public static IUnityAdsListener mCallback;
    /**
     * True for about 2 seconds after showVideo accepts a call; further calls during that window do
     * nothing.
     */
    private static boolean isShowAd = false;
    private static Handler mHandler = null;

    //初始化广告
    public static void initAd(Activity activity, IUnityAdsListener callback){
        mActivity = activity;
        mCallback = callback;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The sleep runs on a background thread, so the 5 second gap between the Facebook
                // and Vungle steps does not block the UI thread; the handler still runs both steps
                // on the main looper.
                new Thread(){
                    @Override
                    public void run() {
                try {
                    GetHandler().sendEmptyMessage(LOAD_FACEBOOK);
                    Thread.sleep(5000);
                    GetHandler().sendEmptyMessage(LOAD_VUNGLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                    }
                }.start();

            }
        });

    }

    /**
     * Reads the "flurryApiKey" meta-data entry from the application info, starts Flurry with
     * logging on, then initialises the Facebook SDK and app-event logging. It is called from the
     * LOAD_FACEBOOK message, before the Facebook ad load is posted. A NameNotFoundException is
     * only printed.
     */
    public static void logInit(){
        try {
            final String flurryApiKey = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("flurryApiKey");
            Log.i("FlurryHelper", "flurryApiKey:" + flurryApiKey);
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withListener(new FlurryAgentListener() {

                        @Override
                        public void onSessionStarted() {
                            Log.i("FlurryHelper", "onSessionStarted");
                        }
                    }).build(mActivity, flurryApiKey);

            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
            AppEventsLogger.activateApp(mActivity.getApplicationContext());
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }



    //展示广告
    public static void showVideo(){
        // Any call within 2 seconds of an accepted call is ignored, so a double tap cannot start
        // two ads.
        if(!isShowAd)
        {
            isShowAd = true;
            // Clears the guard after 2000 ms, whether or not an ad was actually shown.
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isShowAd = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            Logger.i("showVideo");
            //三个广告都未加载完，直接回调
            if(!FacebookMgr.getInstance(mActivity).CanPlay() && !UnityAdsImplementation.isReady() && !VungleMgr.getInstance(mActivity).CanPlay()){
                mCallback.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
            }
            // Facebook is tried first unless it supplied the previous ad. Example: with both flags
            // false and all networks ready, the calls show Facebook, then Vungle, then Facebook
            // again.
            if(!lastShowFb){
                if(FacebookMgr.getInstance(mActivity).CanPlay()){
                    FacebookMgr.getInstance(mActivity).ShowVideo();
                    lastShowFb = true;
                }else {
                    // Facebook is not ready. After a Vungle ad, Unity is preferred over Vungle so
                    // the two alternate; otherwise Vungle comes first. Facebook is asked again as
                    // the last choice.
                    if(lastShowVungle)
                    {
                        if(UnityAdsImplementation.isReady()){
                            UnityAdsImplementation.show(mActivity);
                            lastShowVungle = false;
                            lastShowFb = false;
                        }else {
                            //unity广告未填充时，接着加载vungle
                            if(VungleMgr.getInstance(mActivity).CanPlay()){
                                VungleMgr.getInstance(mActivity).ShowVideo();
                                lastShowVungle = true;
                                lastShowFb = false;
                            }else {
                                //vungle广告未填充时，接着加载fb（已加载完成）
                                if(FacebookMgr.getInstance(mActivity).CanPlay()){
                                    FacebookMgr.getInstance(mActivity).ShowVideo();
                                    lastShowFb = true;
                                }
                            }
                        }
                    }else {
                        if(VungleMgr.getInstance(mActivity).CanPlay()){
                            VungleMgr.getInstance(mActivity).ShowVideo();
                            lastShowVungle = true;
                            lastShowFb = false;
                        }else {
                            if(UnityAdsImplementation.isReady()){
                                UnityAdsImplementation.show(mActivity);
                                lastShowVungle = false;
                                lastShowFb = false;
                            }else {
                                //vungle广告未填充时，接着加载fb（已加载完成）
                                if(FacebookMgr.getInstance(mActivity).CanPlay()){
                                    FacebookMgr.getInstance(mActivity).ShowVideo();
                                    lastShowFb = true;
                                }
                            }
                        }
                    }
                }
            }else {
                // The previous ad was Facebook, so the order is Vungle, then Unity, then Facebook.
                if(VungleMgr.getInstance(mActivity).CanPlay()){
                    VungleMgr.getInstance(mActivity).ShowVideo();
                    lastShowVungle = true;
                    lastShowFb = false;
                }else {
                    if(UnityAdsImplementation.isReady()){
                        UnityAdsImplementation.show(mActivity);
                        lastShowVungle = false;
                        lastShowFb = false;
                    }else {
                        //vungle广告未填充时，接着加载fb（已加载完成）
                        if(FacebookMgr.getInstance(mActivity).CanPlay()){
                            FacebookMgr.getInstance(mActivity).ShowVideo();
                            lastShowFb = true;
                        }
                    }
                }
            }
        }

    }

    /**
     * Creates the main-looper handler on first use; later calls return the same instance.
     */
    private static Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        // The analytics setup runs first. The ad load is then posted to the UI
                        // thread through runOnUiThread.
                        case LOAD_FACEBOOK: {
                            logInit();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //加载fb广告
                                    FacebookMgr.getInstance(mActivity).InitVideo();
                                }
                            });
                            break;
                        }
                        case LOAD_VUNGLE:
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //初始化vungle广告
                                    VungleMgr.getInstance(mActivity).InitVideo();
                                }
                            });
                            break;
                    }
                    // Passes the message on to the default dispatch, which also runs any callback
                    // attached to the message.
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
