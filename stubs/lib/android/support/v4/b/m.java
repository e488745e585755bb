package android.support.v4.b;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the support library's CursorLoader (obfuscated name), a framework CursorLoader whose
 * load runs through the hooks d() and h() that the app overrides.
 */
public class m extends android.content.CursorLoader implements t<Cursor> {

    public m(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor loadInBackground() { return (Cursor) d(); }

    /** AsyncTaskLoader.loadInBackground */
    public Object d() { return h(); }

    /** CursorLoader.loadInBackground */
    public Cursor h() { return super.loadInBackground(); }

    /** getUri */
    public Uri l() { return getUri(); }

    @Override
    public Context n() { return getContext(); }
}
