package android.support.v4.app;

import android.app.Notification;

/** Stand-in for the support library's NotificationCompat.BigTextStyle (obfuscated name). */
public class bx extends NotificationCompat.Style {

    private CharSequence text;

    /** bigText */
    public bx a(CharSequence text) {
        this.text = text;
        return this;
    }

    @Override
    public void apply(Notification.Builder builder) { builder.setStyle(new Notification.BigTextStyle().bigText(text)); }
}
