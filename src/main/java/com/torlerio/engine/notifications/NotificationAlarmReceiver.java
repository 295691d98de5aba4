/*
 * Abstract broadcast receiver that fires and restores local notifications. Subclasses supply the
 * alarm target class, the activity to open and the icon. A boot broadcast reschedules every stored
 * notification, or fires those already due. An alarm broadcast loads the stored record by id and
 * passes it to onAlarm. onAlarm shows the notification unless it is skipped or the main activity
 * is active, then either moves a repeating one to its next time or reports that a one-shot record
 * should be removed.
 */
package com.torlerio.engine.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

import com.torlerio.engine.AWMainActivity;

import java.util.ArrayList;

public abstract class NotificationAlarmReceiver extends BroadcastReceiver {

    public static final String INTENT_ACTION = "com.torlerio.ce.LocalNotification";
    public static final String INTENT_DATA = "com.torlerio.ce.LocalNotification.data";
    public static final String INTENT_ID = "com.torlerio.ce.LocalNotification.id";
    public static final int NOTIFICATION_ID = 1;

    protected abstract Class getAlarmClass();

    protected abstract Class getRunActivity();

    protected abstract int getIconResId();

    /**
     * Default color 0; subclasses override it to tint the notification.
     */
    @SuppressWarnings("static-method")
    protected int getIconColor() {
        return 0;
    }

    private static final String TAG = "NotifAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Set on every broadcast, so scheduling works even in a fresh process started only to
        // deliver this broadcast.
        LocalNotificationsManager.receiverClass = getAlarmClass();
        context = context.getApplicationContext();

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            restoreAlarms(context);
        } else if (LocalNotificationsManager.ACTION_NOTIFICATION.equals(intent.getAction())) {
            // -1 marks a missing id extra.
            int id = intent.getIntExtra(LocalNotificationsManager.EXTRA_ID, -1);
            if (id == -1)
                Log.e(TAG, "No notification id in intent");
            else {
                Notification notification = NotificationStorage.getNotification(context, id);
                if (notification != null) {
                    // Storage is committed even when nothing is removed, because onAlarm may have
                    // updated the time or skip flag.
                    if (onAlarm(context, notification))
                        NotificationStorage.removeNotification(context, id);
                    NotificationStorage.commit(context);
                }
            }
        }
    }

    private boolean restoreAlarm(Context context, Notification notification) {

        long delta = notification.mTime - System.currentTimeMillis();
        Log.d(TAG, "Restoring alarm " + notification.mId + ", " + delta);
        boolean remove = false;

        // Alarms due within 10 s or already past fire now; for example a delta of 5000 fires,
        // while 60000 is rescheduled.
        if (delta < 1000 * 10) {
            Log.d(TAG, "Firing due alarm " + notification.mId);
            remove = onAlarm(context, notification);
        } else {
            LocalNotificationsManager.scheduleNotification(context, notification);
        }
        return remove;
    }

    private void restoreAlarms(Context context) {
        SparseArray<Notification> notifications = NotificationStorage.getNotifications(context);

        Log.d(TAG, "Restoring Alarms");
        // Ids are collected first and removed after the loop, so removal never runs inside the
        // indexed loop.
        ArrayList<Integer> removeList = new ArrayList<Integer>();

        for (int i = 0; i < notifications.size(); i++) {
            if (restoreAlarm(context, notifications.valueAt(i)))
                removeList.add(Integer.valueOf(notifications.keyAt(i)));
        }

        for (int i = 0; i < removeList.size(); i++) {
            NotificationStorage.removeNotification(context, removeList.get(i));
        }
        NotificationStorage.commit(context);
    }

    private boolean onAlarm(Context context, Notification notification) {

        boolean remove = false;

        // A skipped firing shows nothing and clears the flag, but a repeating one is still
        // rescheduled below.
        if (notification.mSkip) {
            Log.d(TAG, "onAlarm skipped: " + notification.mId + ", " + notification.mTitle + ", " + notification.mText);
            notification.mSkip = false;
        } else if (!AWMainActivity.isActive()) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentTitle(notification.mTitle)
                    .setContentText(notification.mText)
                    .setSmallIcon(getIconResId())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setColor(getIconColor())
                    .setAutoCancel(true);

            Intent intent = new Intent(context, getRunActivity());
            intent.setAction(INTENT_ACTION);
            intent.putExtra(INTENT_DATA, notification.mExtra != null ? notification
                    .mExtra : new byte[0]);
            intent.putExtra(INTENT_ID, notification.mId);

            // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one content
            // PendingIntent, so the latest id and payload replace earlier ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);
            // Reusing NOTIFICATION_ID replaces any notification already shown.
            nm.notify(NOTIFICATION_ID, builder.build());
        }

        if (notification.mRepeatInterval > 0) {
            // Advance to the next repeat time after now
            float delta = System.currentTimeMillis() - notification.mTime;
            // With an interval of 60000 and mTime 150000 ms in the past, the ratio 2.5 rounds up
            // to 3, adding 180000 and landing 30000 ms ahead. An early or on-time firing (delta ≤
            // 0) advances by exactly one interval.
            double k = delta > 0 ? Math.max(Math.ceil(delta / notification.mRepeatInterval), 1.) : 1;
            notification.mTime += notification.mRepeatInterval * k;

            LocalNotificationsManager.scheduleNotification(context, notification);

            // The advanced time is stored so a reboot restores the next firing, not the past one.
            NotificationStorage.updateNotification(context, notification);
        } else {
            remove = true;
        }
        return remove;
    }

}
