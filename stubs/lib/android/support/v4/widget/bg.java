package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

/** Stand-in for the support library's SimpleCursorAdapter (obfuscated name). */
public class bg extends SimpleCursorAdapter {

    public bg(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
