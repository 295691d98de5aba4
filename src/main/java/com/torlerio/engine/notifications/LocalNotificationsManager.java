/*
 * Schedules local notifications as AlarmManager alarms and records each one through
 * NotificationStorage, so later calls and the alarm receiver can find it by id. Each alarm is a
 * broadcast PendingIntent aimed at receiverClass, with the notification id as both request code
 * and extra. Rebuilding it for the same id therefore matches the existing alarm, which cancelling
 * relies on. The scheduling entry points take seconds and convert them to milliseconds. Cancel and
 * skip first look the record up in storage and do nothing to alarms when it is missing.
 */
package com.torlerio.engine.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LocalNotificationsManager {

    /**
     * Extra and action read back by the alarm receiver to identify which stored notification
     * fired.
     */
    public static final String EXTRA_ID = "id";
    public static final String ACTION_NOTIFICATION = "com.torlerio.ce.Notification";
    public static final String KEY_NOTIFICATION_ICON = "LOCAL_NOTIFICATIONS_MANAGER_KEY_NOTIFICATION_ICON";

    /**
     * Assigned by AWMainActivity.onCreate and NotificationAlarmReceiver.onReceive. While it is
     * null, no alarm can be scheduled or cancelled.
     */
    public static Class receiverClass = null;

    private Context mContext;

    private static final String TAG = "LocalNotifsManager";

    public LocalNotificationsManager(Context context) {
        // The application context is kept, so an instance never holds on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Returns null when receiverClass is unset, and callers then silently skip scheduling or
     * cancelling. Using the id as request code with FLAG_UPDATE_CURRENT gives one PendingIntent
     * per id, so rescheduling an id updates it rather than adding a second one.
     */
    private static PendingIntent createAlarmIntent(Context context, Notification notification) {
        PendingIntent sender = null;
        if (receiverClass == null) {
            Log.d(TAG, "createAlarmIntent: receiver calss not set");
        } else {
            Intent intent = new Intent(context, receiverClass);
            intent.setAction(ACTION_NOTIFICATION);
            intent.putExtra(EXTRA_ID, notification.mId);
            sender = PendingIntent.getBroadcast(context, notification.mId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return sender;
    }

    /**
     * Formats only the time of day, for log output.
     */
    private static String getDate(long timeInMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return formatter.format(calendar.getTime());
    }

    /**
     * Static so the receiver can reschedule without an instance. RTC_WAKEUP takes an absolute
     * wall-clock time in milliseconds and wakes the device. Setting an alarm with an equal
     * PendingIntent replaces the earlier one.
     */
    public static void scheduleNotification(Context context, Notification notification) {
        Log.d(TAG, "Scheduling notification " + notification.mId + " at " + getDate(notification.mTime));
        PendingIntent sender = createAlarmIntent(context, notification);
        if (sender != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, notification.mTime, sender);
        }
    }

    public void scheduleNotificationIn(int id, long seconds, long repeat, String title, String message, String icon, byte[] extra) {
        // A relative delay, for example seconds = 60, gives now + 60000 ms. The repeat interval is
        // also converted to milliseconds, and 0 means the notification fires once.
        long date = System.currentTimeMillis() + seconds * 1000;

        Notification notification = new Notification(id, date, repeat * 1000, false, title, message, icon, "sound", extra);
        scheduleNotification(mContext, notification);
        NotificationStorage.addNotification(mContext, notification);
        NotificationStorage.commit(mContext);
    }

    public void scheduleNotificationAt(int id, long date, long repeat, String title, String message, String icon, byte[] extra) {
        // Here date is an absolute epoch time in seconds, multiplied by 1000 for AlarmManager.
        Notification notification = new Notification(id, date * 1000, repeat * 1000, false, title, message, icon, "sound", extra);
        scheduleNotification(mContext, notification);
        NotificationStorage.addNotification(mContext, notification);
        NotificationStorage.commit(mContext);
    }

    /**
     * Cancels both the PendingIntent and the alarm that uses it.
     */
    private void cancelNotification(Notification notification) {
        PendingIntent sender = createAlarmIntent(mContext, notification);
        if (sender != null) {
            sender.cancel();
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
        }
    }

    synchronized public void cancelNotification(int id) {
        Log.d(TAG, "cancelNotificaiton " + id);

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every shown notification uses the same NOTIFICATION_ID, so this clears whatever is
        // displayed, whichever id is passed.
        nm.cancel(NotificationAlarmReceiver.NOTIFICATION_ID);

        Notification notification = NotificationStorage.getNotification(mContext, id);
        if (notification == null)
            Log.e(TAG, "Error canceling notification: not found (id = " + id + ")");
        else {
            cancelNotification(notification);
            NotificationStorage.removeNotification(mContext, id);
            NotificationStorage.commit(mContext);
        }

    }

    synchronized public void skipNotification(int id) {
        Notification notification = NotificationStorage.getNotification(mContext, id);
        if (notification == null)
            Log.e(TAG, "Error skipping notification: not found (id = " + id + ")");
        else {
            Log.d(TAG, "skipNotificaiton " + id + ", " + notification.mRepeatInterval);
            // A one-shot alarm is cancelled and its record dropped, so a reboot doesn't restore it.
            // A repeating one stays scheduled and is flagged, so its next firing shows nothing but
            // still reschedules.
            if (notification.mRepeatInterval <= 0) {
                cancelNotification(notification);
                NotificationStorage.removeNotification(mContext, id);
                NotificationStorage.commit(mContext);
            } else {
                notification.mSkip = true;
                NotificationStorage.commit(mContext);
            }
        }
    }

    synchronized public void cancelAllNotifications() {
        // Only storage and displayed notifications are cleared here. An alarm still pending later
        // finds no stored record, and the receiver then ignores it.
        NotificationStorage.removeAllNotifications(mContext);
        NotificationStorage.commit(mContext);

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

}
