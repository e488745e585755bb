package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

/** Stand-in for the support library's SimpleCursorAdapter: the framework's. */
public class SimpleCursorAdapter extends android.widget.SimpleCursorAdapter {

    public SimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

}
