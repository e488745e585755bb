/*
 * Each short-named setter passes its value to the framework builder field fw and returns this, so
 * calls chain as on the library builder.
 */
package android.support.v7.a;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

/** Stand-in for android.support.v7.app.NotificationCompat.Builder under its short name: setters on the framework builder. */
public class az extends NotificationCompat.Builder {
    public az(Context context) {
        super(context);
    }

    /** setContentIntent */
    public az a(PendingIntent intent) {
        fw.setContentIntent(intent);
        return this;
    }

    /** addAction */
    public az a(int icon, CharSequence title, PendingIntent intent) {
        fw.addAction(icon, title, intent);
        return this;
    }

    /** setLargeIcon */
    public az a(Bitmap icon) {
        fw.setLargeIcon(icon);
        return this;
    }

    /** setSmallIcon */
    public az a(int icon) {
        fw.setSmallIcon(icon);
        return this;
    }

    /** setContentTitle */
    public az a(CharSequence title) {
        fw.setContentTitle(title);
        return this;
    }

    /** setWhen */
    public az a(long when) {
        fw.setWhen(when);
        return this;
    }

    /** setLights */
    public az a(int argb, int onMs, int offMs) {
        fw.setLights(argb, onMs, offMs);
        return this;
    }

    /** setVibrate */
    public az a(long[] pattern) {
        fw.setVibrate(pattern);
        return this;
    }

    /** setSound */
    public az a(Uri sound) {
        fw.setSound(sound);
        return this;
    }

    /** setOngoing */
    public az a(boolean ongoing) {
        fw.setOngoing(ongoing);
        return this;
    }

    /** setContentText */
    public az b(CharSequence text) {
        fw.setContentText(text);
        return this;
    }

    /** setPriority */
    public az b(int priority) {
        fw.setPriority(priority);
        return this;
    }

    /** setOnlyAlertOnce */
    public az b(boolean onlyOnce) {
        fw.setOnlyAlertOnce(onlyOnce);
        return this;
    }

    /** setSubText */
    public az c(CharSequence text) {
        fw.setSubText(text);
        return this;
    }

    /** setColor */
    public az c(int argb) {
        fw.setColor(argb);
        return this;
    }

    /** setAutoCancel */
    public az c(boolean autoCancel) {
        fw.setAutoCancel(autoCancel);
        return this;
    }

    /** setTicker */
    public az d(CharSequence text) {
        fw.setTicker(text);
        return this;
    }
}
