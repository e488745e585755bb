package android.support.v4.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Stand-in for the support library's CursorLoader (real name); see android.support.v4.b.m. */
public class CursorLoader extends android.support.v4.b.m implements Loader<Cursor> {

    public CursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}
