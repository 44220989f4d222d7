// Stand-in for the Facebook SDK's entry point (not served here): logs its start.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    /**
     * This stub only logs, while the Facebook SDK sets itself up here.
     */
    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }
}
