/*
 * Both constructors hand their arguments straight to the framework CursorAdapter.
 */
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

/** Stand-in for the support library's CursorAdapter: the framework's. */
public abstract class CursorAdapter extends android.widget.CursorAdapter {

    public CursorAdapter(Context context, Cursor c, boolean autoRequery) { super(context, c, autoRequery); }

    public CursorAdapter(Context context, Cursor c, int flags) { super(context, c, flags); }
}
