/*
 * Robolectric tests of local notifications. Each test schedules through LocalNotificationsManager,
 * fires the scheduled alarms by sending their PendingIntents, and then checks what was posted,
 * which alarms were set again and what NotificationStorage holds. setUp starts AWMainActivity,
 * which also sets the app's NotificationAlarmReceiver as the receiver class. A firing posts
 * nothing while the activity is in front, so tests that expect a posted notification pause and
 * stop the activity first. The shadow AlarmManager and NotificationManager record the alarms and
 * notifications, and a boot broadcast checks how stored entries are restored.
 */
package com.torlerio.engine.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.torlerio.engine.AWMainActivity;
import com.torlerio.enginestub.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsManagerTest {

    /**
     * Started in setUp. Some tests pause and stop it themselves, so tearDown checks its state
     * first.
     */
    private ActivityController<AWMainActivity> app;
    private Context context;
    private LocalNotificationsManager manager;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager shown;

    @Before
    public void setUp() {
        Engine.reset();
        app = Robolectric.buildActivity(AWMainActivity.class).setup();
        context = app.get().getApplicationContext();
        manager = new LocalNotificationsManager(context);
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        // isActive tells whether the test left the activity resumed and still needs it paused and
        // stopped before destroy.
        if (AWMainActivity.isActive())
            app.pause().stop();
        app.destroy();
    }

    /**
     * Finds the alarm whose PendingIntent carries the given notification id. A null result is how
     * tests show that an alarm was cancelled.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra(LocalNotificationsManager.EXTRA_ID, -1) == id)
                return alarm;
        return null;
    }

    /**
     * Sends the alarm's PendingIntent as the system would at trigger time, then idles the main
     * looper so the receiver runs to completion. It expects an alarm to exist for the id.
     */
    private void fire(int id) throws Exception {
        alarm(id).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whole seconds, the unit scheduleNotificationAt takes. Alarm trigger times are in
     * milliseconds.
     */
    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void scheduledInFiresAndShowsOnlyWhileNotInFront() throws Exception {
        long before = System.currentTimeMillis();
        manager.scheduleNotificationIn(7, 60, 0, "Front", "hidden", "", null);
        manager.scheduleNotificationIn(8, 90, 0, "Come back", "Your crops are ready", "", new byte[]{4, 2});
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(8);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // scheduleNotificationIn counts seconds from now. A delay of 90 s puts the trigger 90 000
        // ms after the clock reading, bounded by the readings taken before and after the call.
        assertTrue(alarm.triggerAtTime >= before + 90000 && alarm.triggerAtTime <= after + 90000);

        // The activity is still resumed, so firing id 7 posts nothing.
        fire(7);
        assertEquals(0, shown.size());

        // Once the activity is stopped, firing id 8 posts it.
        app.pause().stop();
        fire(8);
        assertEquals(1, shown.size());
        // The notification is posted under the receiver's fixed NOTIFICATION_ID, not under the
        // scheduled id 8. The tap intent carries 8 separately.
        android.app.Notification posted = shown.getNotification(NotificationAlarmReceiver.NOTIFICATION_ID);
        assertEquals("Come back", posted.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals("Your crops are ready", posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // Tapping opens the run activity that the app's receiver subclass names, with the extra
        // bytes and the id passed along.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(AWMainActivity.class.getName(), open.getComponent().getClassName());
        assertArrayEquals(new byte[]{4, 2}, open.getByteArrayExtra(NotificationAlarmReceiver.INTENT_DATA));
        assertEquals(8, open.getIntExtra(NotificationAlarmReceiver.INTENT_ID, -1));
    }

    @Test
    public void repeatingMovesOnByWholeIntervalsAndOneShotIsRemoved() throws Exception {
        // now is in seconds. start is the instant 150 s earlier, in milliseconds.
        long now = nowSeconds(), start = (now - 150) * 1000;
        manager.scheduleNotificationAt(3, now - 150, 60, "Daily", "bonus", "", null);
        manager.scheduleNotificationAt(4, now + 100, 0, "Once", "only", "", null);
        // An overdue time is set on the alarm exactly as given.
        assertEquals(start, alarm(3).triggerAtTime);

        // 150 s overdue with a 60 s interval: three intervals on, 30 s from now.
        fire(3);
        assertEquals(start + 180000, alarm(3).triggerAtTime);
        // The stored time moves with the alarm, so a later reload or a reboot continues from the
        // new time.
        assertEquals(start + 180000, NotificationStorage.getNotification(context, 3).mTime);
        // Not yet due: one interval on.
        fire(3);
        assertEquals(start + 240000, alarm(3).triggerAtTime);

        assertNotNull(NotificationStorage.getNotification(context, 4));
        fire(4);
        // A one-shot entry (interval 0) leaves storage once fired, while the repeating one stays.
        assertNull(NotificationStorage.getNotification(context, 4));
        assertNotNull(NotificationStorage.getNotification(context, 3));
    }

    @Test
    public void skipSwallowsExactlyOneFiring() throws Exception {
        // Stopped first, so any firing that is not skipped would post.
        app.pause().stop();
        // First firing in 60 s, then repeating every 3600 s.
        manager.scheduleNotificationIn(5, 60, 3600, "Energy", "full", "", null);
        long first = alarm(5).triggerAtTime;
        manager.skipNotification(5);
        // Skipping a repeating entry only sets its flag and leaves its alarm in place.
        assertTrue(NotificationStorage.getNotification(context, 5).mSkip);

        fire(5);
        assertEquals(0, shown.size());
        // The skipped firing still moves the alarm on by one interval, 3 600 000 ms, and clears
        // the flag.
        assertEquals(first + 3600000, alarm(5).triggerAtTime);
        assertFalse(NotificationStorage.getNotification(context, 5).mSkip);

        // With the flag cleared, the next firing posts normally.
        fire(5);
        assertEquals(1, shown.size());

        // A one-shot one loses its alarm instead.
        manager.scheduleNotificationIn(6, 60, 0, "Once", "only", "", null);
        manager.skipNotification(6);
        assertNull(alarm(6));
    }

    @Test
    public void cancelAndCancelAll() throws Exception {
        app.pause().stop();
        manager.scheduleNotificationIn(1, 60, 0, "One", "1", "", null);
        manager.scheduleNotificationIn(2, 60, 60, "Two", "2", "", null);
        manager.scheduleNotificationIn(3, 60, 0, "Three", "3", "", null);
        // Id 3 is fired so that something is showing, and cancelling id 1 below clears it from the
        // tray.
        fire(3);
        assertEquals(1, shown.size());

        manager.cancelNotification(1);
        // A cancel drops both the alarm and the stored entry.
        assertNull(alarm(1));
        assertNull(NotificationStorage.getNotification(context, 1));
        assertEquals(0, shown.size());
        // Other alarms are left alone.
        assertNotNull(alarm(2));

        manager.cancelAllNotifications();
        // cancelAllNotifications empties storage.
        assertEquals(0, NotificationStorage.getNotifications(context).size());
        // The alarm left behind finds nothing to show.
        fire(2);
        assertEquals(0, shown.size());
    }

    @Test
    public void bootFiresOverdueAndSetsTheRestAgain() throws Exception {
        app.pause().stop();
        // The same overdue arithmetic as the repeating test, with the activity stopped so that
        // firings post.
        long now = nowSeconds(), start = (now - 150) * 1000;
        manager.scheduleNotificationAt(1, now - 100, 0, "Missed", "once", "", null);
        manager.scheduleNotificationAt(2, now - 150, 60, "Missed", "repeating", "", null);
        manager.scheduleNotificationIn(3, 3600, 0, "Later", "later", "", null);
        long later = alarm(3).triggerAtTime;
        // A reboot drops every alarm.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelled through the AlarmManager, so any alarm found afterwards was set by the boot
        // handling.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            am.cancel(alarm.operation);

        // Sent to the app's receiver, which is declared for boot broadcasts. Idling lets it
        // finish.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shown.size());
        // The overdue one-shot is handled as fired: it is removed from storage and gets no alarm.
        assertNull(NotificationStorage.getNotification(context, 1));
        assertNull(alarm(1));
        // The overdue repeating entry moves on by whole intervals. It is 150 s late at 60 s
        // intervals, which gives start + 180 s, the same as when fired.
        assertEquals(start + 180000, alarm(2).triggerAtTime);
        assertEquals(start + 180000, NotificationStorage.getNotification(context, 2).mTime);
        // The entry still in the future keeps its original trigger time.
        assertEquals(later, alarm(3).triggerAtTime);
    }

    @Test
    public void storageReadsBackEveryFieldFromAFreshLoad() throws Exception {
        // Every stored field gets a distinctive value: a 30 s interval, an icon URI and three
        // extra bytes.
        manager.scheduleNotificationIn(9, 60, 30, "Title", "Text", "icon://x", new byte[]{1, 2, 3});
        manager.scheduleNotificationIn(10, 60, 0, null, "no title", "", null);
        // The skip flag is set on id 9 to show that it survives the write.
        manager.skipNotification(9);
        Notification cached = NotificationStorage.getNotification(context, 9);
        // Within one process, storage hands out the same cached object.
        assertSame(cached, NotificationStorage.getNotification(context, 9));

        // Another process: the same file, loaded anew.
        final File dir = Files.createTempDirectory("files").toFile();
        // Copies every file in the files dir, which holds notifications.dat, into a temporary
        // directory.
        for (File file : context.getFilesDir().listFiles())
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
        // A context with a different files dir makes NotificationStorage load from that dir's file
        // instead of reusing its cache.
        Context other = new ContextWrapper(context) {
            @Override
            public File getFilesDir() {
                return dir;
            }
        };
        Notification read = NotificationStorage.getNotification(other, 9);
        // A new object, read back from the copied file.
        assertNotSame(cached, read);
        assertEquals(9, read.mId);
        assertEquals(cached.mTime, read.mTime);
        // The interval is stored in milliseconds, so 30 s reads back as 30000.
        assertEquals(30000, read.mRepeatInterval);
        assertTrue(read.mSkip);
        assertEquals("Title", read.mTitle);
        assertEquals("Text", read.mText);
        assertEquals("icon://x", read.mIconUri);
        // The sound URI reads back as "sound" even though none was passed to
        // scheduleNotificationIn.
        assertEquals("sound", read.mSoundUri);
        assertArrayEquals(new byte[]{1, 2, 3}, read.mExtra);
        Notification bare = NotificationStorage.getNotification(other, 10);
        // A null title reads back as the empty string, and null extra bytes as an empty array.
        assertEquals("", bare.mTitle);
        assertEquals(0, bare.mExtra.length);
        // Loading the copy replaced the cached set, and the copy holds the two scheduled entries.
        assertEquals(2, NotificationStorage.getNotifications(other).size());
    }

    @Test
    public void unknownIdIsLoggedAndIgnored() throws Exception {
        app.pause().stop();
        // Cancelling or skipping an unknown id only writes a log line under the manager's tag.
        manager.cancelNotification(42);
        manager.skipNotification(42);
        String log = ShadowLog.getLogsForTag("LocalNotifsManager").toString();
        assertTrue(log.contains("Error canceling notification: not found (id = 42)"));
        assertTrue(log.contains("Error skipping notification: not found (id = 42)"));

        // Two intents go straight to the receiver, one for an id that storage lacks and one with
        // no id at all.
        context.sendBroadcast(new Intent(LocalNotificationsManager.ACTION_NOTIFICATION)
                .setClass(context, com.torlerio.engine.NotificationAlarmReceiver.class)
                .putExtra(LocalNotificationsManager.EXTRA_ID, 42));
        context.sendBroadcast(new Intent(LocalNotificationsManager.ACTION_NOTIFICATION)
                .setClass(context, com.torlerio.engine.NotificationAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown.size());
        // The intent without an id is logged by the receiver. Neither intent posts anything or
        // adds a storage entry.
        assertTrue(ShadowLog.getLogsForTag("NotifAlarmReceiver").toString().contains("No notification id in intent"));
        assertEquals(0, NotificationStorage.getNotifications(context).size());
    }
}
