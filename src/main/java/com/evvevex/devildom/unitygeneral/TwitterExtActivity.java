/*
 * Opens a share screen by sending an image and text to an installed activity whose class name
 * contains one of two fixed substrings. The static entry point stores its arguments in static
 * fields and then launches this activity. onCreate reads those fields to build a send intent and
 * picks the first matching receiver. It then starts that receiver, closes this activity and
 * reports "true" through UnityPlayer.UnitySendMessage.
 */
package com.evvevex.devildom.unitygeneral;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TwitterExtActivity extends Activity {

    /**
     * These fields are shared between the static entry point and the instance. They must be set
     * before the activity starts, and each call overwrites the previous values.
     */
    protected static String _filename;
    protected static String _LinkText;
    protected static String _CallbackObjectName;
    protected static String _CallbackFunctionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CreateShareDialog();
    }

    void FinishActivity() {
        Log.d("Unity","FinishActivity Twitter!");
        this.finish();
    }

    void CreateShareDialog() {

        Uri screenshotUri = Uri.parse(_filename);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        intent.putExtra(Intent.EXTRA_TEXT, _LinkText);

        String twitter1 = "twitter.android";
        String twitter2 = "twitter.composer";

        // With flags 0, this lists every activity that accepts the send intent. The loop takes the
        // first match in list order.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);

        int length = resInfo.size();

        Log.d("Unity","PackageManager Length: " + length);

        for (int i = 0; i < length; i++) {
            ResolveInfo info = resInfo.get(i);
            // The match is a substring test on the activity class name, not on the package name.
            if (info.activityInfo.name.contains(twitter1) || info.activityInfo.name.contains(twitter2)) {
                ActivityInfo activity = info.activityInfo;
                ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName, activity.name);
                intent.setComponent(name);

                final int ShareRequestCode = 1;
                this.startActivityForResult(intent, ShareRequestCode);

                this.setEnterSharedElementCallback(new SharedElementCallback() {
                    @Override
                    public void onRejectSharedElements (List<View> rejectedSharedElements) {
                        Log.d("Unity","onRejectSharedElements");
                    }

                    @Override
                    public void onMapSharedElements (List<String> names, Map<String,View> sharedElements) {
                        Log.d("Unity","onMapSharedElements");
                    }
                });
                // This activity finishes right after launching the share screen. The "true"
                // callback is sent once that screen has been started, not after the share
                // finishes.
                this.finish();
                Log.d("Unity","Complete twitter!");
                UnityPlayer.UnitySendMessage(_CallbackObjectName, _CallbackFunctionName, "true" );
                return;
            }
        }
        // When nothing matches, no callback is sent and finish is not called.
        Log.d("Unity","Not Found package: " );
    }

    /**
     * onCreate reads these arguments from the static fields, so they are assigned before
     * startActivity.
     */
    public static void CallTwitterShareDialogWithImage(Activity mainActivity,String filepath,String linkText
            ,String callbackObject,String callbackFunction){

        Log.d("Unity", "CallTwitterShareDialogWithImage");

        _filename = filepath;
        _LinkText = linkText;
        _CallbackObjectName = callbackObject;
        _CallbackFunctionName = callbackFunction;

        Intent intent = new Intent(mainActivity,TwitterExtActivity.class);
        mainActivity.startActivity(intent);

    }

}
