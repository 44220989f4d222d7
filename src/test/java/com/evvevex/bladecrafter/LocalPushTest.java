/*
 * Robolectric tests of LocalPush scheduling and cancelling alarms, and of AlarmReceiver posting
 * the notification when an alarm fires. The helper schedules through LocalPush and checks the
 * alarm that Robolectric recorded. It then sends the alarm's PendingIntent and idles the main
 * looper, so the broadcast is delivered before the test reads the NotificationManager shadow.
 */
package com.evvevex.bladecrafter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {

    private Activity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;
    private ComponentName receiver;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        // Used to read whether the receiver is enabled. Scheduling is expected to enable it and
        // cancelling to disable it.
        receiver = new ComponentName(activity, AlarmReceiver.class);
    }

    /** Schedules a notification as the engine does, then fires its alarm as the device does. */
    private void notifyWhenTheAlarmFires(String title, String text, int id) throws Exception {
        // now is read before scheduling, so 60 s gives an expected trigger of now + 60000 ms. The
        // 1000 ms delta absorbs the time spent in between.
        long now = System.currentTimeMillis();
        LocalPush.GetInstance().LocalNotification(activity, 60, title, text, id);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(now + 60000, alarm.getTriggerAtMs(), 1000);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                activity.getPackageManager().getComponentEnabledSetting(receiver));
        // Sending the operation plays the device firing the alarm, and idle() delivers the
        // broadcast to AlarmReceiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmPostsTheNotificationThatOpensTheGameAndTheSameIdReplacesIt() throws Exception {
        notifyWhenTheAlarmFires("Forge", "Your blade is ready", 7);
        // The notification is looked up by the id that was passed to LocalNotification.
        Notification posted = notifications.getNotification(7);
        assertEquals("Forge", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your blade is ready", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.push_icon, posted.getSmallIcon().getResId());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // Id 7 again replaces the first notification instead of adding one. So ids 7 and 8 give a
        // size of 2, and id 7 carries the newer title.
        notifyWhenTheAlarmFires("Forge again", "Another blade", 7);
        notifyWhenTheAlarmFires("Mine", "Ore restocked", 8);
        assertEquals(2, notifications.size());
        assertEquals("Forge again", notifications.getNotification(7).extras.getString(Notification.EXTRA_TITLE));

        // A broadcast with a title but no id extra is expected to post under id 0.
        activity.sendBroadcast(new Intent(activity, AlarmReceiver.class).putExtra("Title", "No id"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No id", notifications.getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void cancelRemovesEveryScheduledAlarmAndDisablesTheReceiver() {
        // Both alarms, ids 0 and 8, must be gone after one cancel call, so cancelling is not done
        // by id.
        LocalPush.GetInstance().LocalNotification(activity, 60, "Forge", "Your blade is ready", 0);
        LocalPush.GetInstance().LocalNotification(activity, 60, "Mine", "Ore restocked", 8);
        LocalPush.GetInstance().CancelNotification(activity);
        assertEquals(List.of(), alarms.getScheduledAlarms());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                activity.getPackageManager().getComponentEnabledSetting(receiver));

        // Scheduling after a cancel must work again: exactly one alarm is present.
        LocalPush.GetInstance().LocalNotification(activity, 60, "Forge", "Another blade", 7);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
