package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Stand-in for the support library's NotificationCompat: the base of the notification builder
 * (android.support.v7.a.az extends Builder) and of the styles bx and ca.
 */
public class NotificationCompat {

    /** A style puts itself on the framework builder when the notification is built. */
    public abstract static class Style {
        public abstract void apply(Notification.Builder builder);
    }

    /** Holds a framework builder on the one default channel, and the last style set. */
    public static class Builder {

        public static final String CHANNEL = "default";

        protected final Notification.Builder fw;
        private Style style;

        public Builder(Context context) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            fw = new Notification.Builder(context, CHANNEL);
        }

        /** setStyle */
        public Builder a(Style style) {
            this.style = style;
            return this;
        }

        /** build */
        public Notification a() {
            if (style != null) style.apply(fw);
            return fw.build();
        }
    }
}
