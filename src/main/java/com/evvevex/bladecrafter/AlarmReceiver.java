/*
 * Posts a notification whenever this receiver gets a broadcast, taking the id, title, message and
 * ticker from the extras that LocalPush puts on the intent. Tapping the notification opens the
 * launcher activity through a PendingIntent keyed by the same id. Any exception while building or
 * posting is logged rather than thrown.
 */
package com.evvevex.bladecrafter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmReceiver", "onReceive");

        int iconID = 0;

        Resources res = context.getResources();
        // The icon is found by name at run time; getIdentifier returns 0 when no drawable has that
        // name, and the builder is then given 0 as its icon.
        iconID = res.getIdentifier("com.evvevex.bladecrafter:drawable/" + "push_icon", null, null);
        Log.d("AlarmReceiver", "IconID is " + iconID);

        try {
            // An intent without an "id" extra falls back to 0, so all such notifications share one
            // slot and replace each other.
            int noticeId = intent.getIntExtra("id", 0);
            String ticker = intent.getStringExtra(GcmConstants.NTicker);
            String Title = intent.getStringExtra(GcmConstants.NTitle);
            String msg = intent.getStringExtra(GcmConstants.NMsg);

            Intent notiIntent = new Intent(context, GcmConstants.LauncherClass);
            notiIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Using the notice id as the request code gives each id its own PendingIntent, since
            // the launch intents are otherwise identical.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    noticeId, notiIntent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context)
                    .setSmallIcon(iconID)
                    .setContentTitle(Title)
                    .setContentText(msg)
                    .setStyle(
                            new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                    .setTicker(ticker)

                    .setAutoCancel(true).setLights(Color.BLUE, 500, 500)
                    .setContentIntent(contentIntent);

            Notification noti = builder.build();

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Cancelling before notifying with the same id removes any notification already shown
            // under that id before the new one is posted.
            nm.cancel(noticeId);
            nm.notify(noticeId, noti);
        } catch (Exception e) {
            Log.e("AlarmReceiver", "notification not posted", e);
        }
    }

}
