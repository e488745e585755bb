package android.support.v4.app;

import android.content.Context;

/** Stand-in for the support library's NotificationManagerCompat (real name); see df. */
public class NotificationManagerCompat extends df {

    NotificationManagerCompat(Context context) { super(context); }

    public static NotificationManagerCompat from(Context context) { return new NotificationManagerCompat(context); }

    public void cancel(String tag, int id) { nm.cancel(tag, id); }
}
