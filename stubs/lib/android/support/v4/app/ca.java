/*
 * Collects title, summary and lines, and sets them as a framework InboxStyle when applied.
 */
package android.support.v4.app;

import android.app.Notification;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the support library's NotificationCompat.InboxStyle (obfuscated name). */
public class ca extends NotificationCompat.Style {

    private CharSequence title, summary;
    private final List<CharSequence> lines = new ArrayList<>();

    /** setBigContentTitle */
    public ca a(CharSequence title) {
        this.title = title;
        return this;
    }

    /** setSummaryText */
    public ca b(CharSequence summary) {
        this.summary = summary;
        return this;
    }

    /** addLine */
    public ca c(CharSequence line) {
        lines.add(line);
        return this;
    }

    /** setBuilder */
    public void a(NotificationCompat.Builder builder) { builder.a(this); }

    @Override
    public void apply(Notification.Builder builder) {
        Notification.InboxStyle style = new Notification.InboxStyle().setBigContentTitle(title).setSummaryText(summary);
        for (CharSequence line : lines) style.addLine(line);
        builder.setStyle(style);
    }
}
