/*
 * Schedules and cancels local notifications. LocalNotification puts the content into an intent for
 * AlarmReceiver, sets a wake-up alarm with a broadcast PendingIntent whose request code is the
 * caller's id, records that id in SharedPreferences and enables the receiver. CancelNotification
 * rebuilds a PendingIntent for each recorded id, cancels its alarm, clears the record and disables
 * the receiver. The singleton has no fields, so the only state the two methods share is the stored
 * id set.
 */
package com.evvevex.bladecrafter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LocalPush {
    private static LocalPush s_instance;

    /**
     * Created on first call and reused afterwards.
     */
    public static LocalPush GetInstance() {
        if( s_instance == null ) {
            s_instance = new LocalPush();
        }
        return s_instance;
    }

    // 로컬 푸시 등록
    public void LocalNotification(Activity mainActivity, int iSec, String strTitle, String StrContent, int iId) {
        Log.d("Unity", "AlarmStart LocalNotification");

        Intent intent = new Intent(mainActivity, AlarmReceiver.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("id", iId);
        intent.putExtra(GcmConstants.NTitle, strTitle);
        intent.putExtra(GcmConstants.NMsg, StrContent);
        intent.putExtra(GcmConstants.NTicker, strTitle);

        // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the same id and its extras,
        // and the later am.set replaces that id's alarm, so each id keeps at most one pending
        // alarm.
        PendingIntent pendIntent = PendingIntent.getBroadcast(mainActivity, iId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The ids are kept for CancelNotification, and outlive the process as the alarms do.
        SharedPreferences prefs = mainActivity.getSharedPreferences("LocalPush", Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified, so it is copied before the new id
        // is added.
        Set<String> ids = new HashSet<String>(prefs.getStringSet("ids", Collections.<String>emptySet()));
        ids.add(String.valueOf(iId));
        prefs.edit().putStringSet("ids", ids).apply();

        Calendar cal = Calendar.getInstance();

        int SECS = 1000;
        AlarmManager am = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
        // The delay is in seconds: iSec 60 gives now + 60000 ms. The product is int arithmetic, so
        // iSec must stay below 2147484 for it to remain positive.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + (iSec * SECS), pendIntent);

        ComponentName receiver = new ComponentName(mainActivity, AlarmReceiver.class);
        PackageManager pm = mainActivity.getPackageManager();
        // A disabled receiver gets no broadcasts, so this undoes the disable done by
        // CancelNotification.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    // 로컬 푸시 해제
    public void CancelNotification(Activity mainActivity) {
        Log.d("Unity", "AlarmClear");

        AlarmManager am = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(mainActivity, AlarmReceiver.class);

        // Each id that LocalNotification scheduled is its alarm's request code.
        SharedPreferences prefs = mainActivity.getSharedPreferences("LocalPush", Context.MODE_PRIVATE);
        for (String id : prefs.getStringSet("ids", Collections.<String>emptySet())) {
            // Extras play no part in matching, so this plain intent with the same request code
            // matches the scheduled alarm for am.cancel; parseInt accepts each id because they
            // were written with String.valueOf.
            PendingIntent pendIntent = PendingIntent.getBroadcast(mainActivity, Integer.parseInt(id), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if( pendIntent != null ) {
                am.cancel(pendIntent);
                pendIntent.cancel();
            }
        }
        // Clearing the record means a later cancel only touches ids scheduled after this one.
        prefs.edit().remove("ids").apply();

        ComponentName receiver = new ComponentName(mainActivity, AlarmReceiver.class);
        PackageManager pm = mainActivity.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
