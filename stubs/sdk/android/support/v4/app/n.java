// Stand-in of the Android support library (NotificationCompat, served obfuscated as n) for this
// project, not the real library.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class n {

    /**
     * The notification builder: each setter hands the value to a framework Notification.Builder.
     */
    public static class c {
        private final Notification.Builder builder;

        @SuppressWarnings("deprecation")
        public c(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Title. */
        public c a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public c b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Small icon. */
        public c a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Priority. */
        @SuppressWarnings("deprecation")
        public c c(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Colour. */
        public c d(int color) {
            builder.setColor(color);
            return this;
        }

        /** Auto-cancel. */
        public c a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Content intent. */
        public c a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Builds the notification. */
        public Notification a() {
            return builder.build();
        }
    }
}
