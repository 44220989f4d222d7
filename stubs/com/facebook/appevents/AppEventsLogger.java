// Stand-in for the Facebook SDK's app events (not served here): logs the activation.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public final class AppEventsLogger {
    /**
     * This stub only logs, while the Facebook SDK records an activation event.
     */
    public static void activateApp(Context context) {
        Log.i("FacebookSdk", "activateApp " + context.getPackageName());
    }
}
