// Stand-in for the support library's notification compat class (android.support.v4.app, shrunk
// name w), which no reachable registry serves. Its builder b passes each call on to a real
// android.app.Notification.Builder, so the posted notification carries what the app set.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class w {

    public static class b {
        private final Notification.Builder builder;

        public b(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Ongoing flag. */
        public b b(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Content title. */
        public b a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Content text. */
        public b b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Priority. */
        public b b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Auto-cancel on tap. */
        public b a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Time shown with the notification. */
        public b a(long when) {
            builder.setWhen(when);
            return this;
        }

        public b a(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
            return this;
        }

        /** Channel id, used from Android O. */
        public b a(String channelId) {
            builder.setChannelId(channelId);
            return this;
        }

        /** Small icon. */
        public b a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Accent colour. */
        public b c(int color) {
            builder.setColor(color);
            return this;
        }

        public Notification b() {
            return builder.build();
        }
    }
}
