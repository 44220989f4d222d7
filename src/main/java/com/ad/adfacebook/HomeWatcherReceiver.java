/*
 * Logs the reason carried by each broadcast that closes the system dialogs, and logs "homekey" as
 * well when the Home key is the reason. It keeps no state and answers no one.
 */
package com.ad.adfacebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ad.Logger;

/**
 * Registered by FacebookMgr for ACTION_CLOSE_SYSTEM_DIALOGS; logs when the Home key closes them.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. A missing reason extra is logged as "reason=null" and fails
        // the check without an exception, because the constant is on the left of equals.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            Logger.i("onReceive: reason=" + reason);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                Logger.i("homekey");
            }
        }
    }
}
