package com.torlerio.engine.notifications;

import android.content.Context;
import android.util.AtomicFile;
import android.util.Log;
import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The scheduled notifications by id, one set per process, loaded from the app's files dir on first
 * use. Callers change the objects handed out and then call commit, which writes the whole set.
 * The file is a count followed by that many Notification records.
 */
public class NotificationStorage {

    private static final String TAG = "NotificationStorage";
    private static final String FILE_NAME = "notifications.dat";

    private static SparseArray<Notification> notifications;
    /**
     * The file the set was loaded from. A context whose files dir holds another file loads again.
     */
    private static File loadedFrom;

    private NotificationStorage() {
    }

    private static SparseArray<Notification> load(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (notifications == null || !file.equals(loadedFrom)) {
            loadedFrom = file;
            notifications = new SparseArray<Notification>();
            try {
                DataInputStream input = new DataInputStream(
                        new ByteArrayInputStream(new AtomicFile(file).readFully()));
                int count = input.readInt();
                for (int i = 0; i < count; i++) {
                    Notification notification = new Notification(input);
                    notifications.put(notification.mId, notification);
                }
            } catch (FileNotFoundException e) {
                Log.d(TAG, "No stored notifications");
            } catch (IOException e) {
                Log.e(TAG, "Error loading notifications, kept " + notifications.size(), e);
            }
        }
        return notifications;
    }

    synchronized public static void addNotification(Context context, Notification notification) {
        load(context).put(notification.mId, notification);
    }

    /**
     * Returns the cached object, or null for an unknown id.
     */
    synchronized public static Notification getNotification(Context context, int id) {
        return load(context).get(id);
    }

    /**
     * Returns the cached set itself.
     */
    synchronized public static SparseArray<Notification> getNotifications(Context context) {
        return load(context);
    }

    synchronized public static void updateNotification(Context context, Notification notification) {
        load(context).put(notification.mId, notification);
    }

    synchronized public static void removeNotification(Context context, int id) {
        load(context).remove(id);
    }

    synchronized public static void removeAllNotifications(Context context) {
        load(context).clear();
    }

    synchronized public static void commit(Context context) {
        SparseArray<Notification> set = load(context);
        AtomicFile file = new AtomicFile(loadedFrom);
        FileOutputStream stream = null;
        try {
            stream = file.startWrite();
            DataOutputStream output = new DataOutputStream(stream);
            output.writeInt(set.size());
            for (int i = 0; i < set.size(); i++)
                set.valueAt(i).write(output);
            output.flush();
            file.finishWrite(stream);
        } catch (IOException e) {
            Log.e(TAG, "Error saving notifications", e);
            if (stream != null)
                file.failWrite(stream);
        }
    }
}
