/*
 * Passes notify and cancel straight to the framework NotificationManager.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for the support library's NotificationManagerCompat, wrapping the framework's. */
public class NotificationManagerCompat {
    final NotificationManager nm;
    NotificationManagerCompat(Context context) { nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); }
    public static NotificationManagerCompat from(Context context) { return new NotificationManagerCompat(context); }
    public void notify(String tag, int id, Notification notification) { nm.notify(tag, id, notification); }
    public void cancel(String tag, int id) { nm.cancel(tag, id); }
}
