package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for the support library's NotificationManagerCompat (obfuscated name), wrapping the framework's. */
public class df {

    final NotificationManager nm;

    df(Context context) { nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); }

    /** from */
    public static df a(Context context) { return new df(context); }

    /** notify */
    public void a(String tag, int id, Notification notification) { nm.notify(tag, id, notification); }

    /** cancel */
    public void a(String tag, int id) { nm.cancel(tag, id); }
}
