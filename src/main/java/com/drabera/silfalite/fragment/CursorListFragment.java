/*
 * Abstract base for cursor-backed list screens. Subclasses supply the content uri, build the
 * cursor, and show or clear it. a(Bundle) reads the uri once into contentUri, and a(int, Bundle)
 * builds a SyncCursorLoader for it. initLoader, restartLoader and destroyLoader look up a loader
 * by id in loaderManager and start it, notify it or drop it.
 */
package com.drabera.silfalite.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public abstract class CursorListFragment extends android.support.v4.app.x implements android.support.v4.app.bi<Cursor> {

    /**
     * Stays null until a(Bundle) runs. While it is null, a(int, Bundle) returns no loader and
     * restartLoader goes to initLoader instead of notifying.
     */
    private Uri contentUri = null;

    private android.support.v4.app.bh loaderManager = null;

    public abstract void clearCursor();

    public abstract Cursor createCursor();

    public abstract Uri getContentUri();

    @Override
    public android.support.v4.b.t<Cursor> a(int id, Bundle data) {

        return (contentUri != null? new SyncCursorLoader(this, l(), contentUri, null, null, null, null) : null);

    }

    public abstract void showCursor(Cursor cursor);

    @Override
    public void a(Bundle savedInstanceState){
        super.a(savedInstanceState);
        a(0, 2131296459);
        loaderManager = l().g();
        // The uri is read only here, so a subclass's getContentUri must already return its final
        // value at this point.
        contentUri = getContentUri();
    }

    @Override
    public void a(android.support.v4.b.t<Cursor> loader) {
        // The one-argument callback clears the subclass's cursor. The two-argument one below hands
        // the new cursor to showCursor.
        clearCursor();
    }

    @Override
    public void a(android.support.v4.b.t<Cursor> loader, Cursor data) {
        showCursor(data);
    }

    public void destroyLoader(int id) {

        android.support.v4.b.t<Cursor> loader = loaderManager.b(id);

        // loaderManager.a(id) runs only when a loader exists for the id. Calling this before any
        // load, or twice, does nothing.
        if (loader != null) {

            loaderManager.a(id);
        }
    }

    public void initLoader(int id){

        android.support.v4.b.t<Cursor> loader = loaderManager.b(id);

        if (loader != null) {
            // A known id is passed to restartLoader. When contentUri is set, that sends a change
            // notification rather than creating a loader.
            restartLoader(id);

        } else {
            // This fragment is passed as the callbacks, so a(int, Bundle) and the two result
            // callbacks above serve the new loader.
            loaderManager.a(id, null, this);
        }

    }

    public void restartLoader(int id){

        android.support.v4.b.t<Cursor> loader = loaderManager.b(id);

        // an existing loader reloads when its content uri is notified
        if (loader != null  && contentUri != null) {
            // The existing loader object is kept; only a change for contentUri is announced.
            l().getContentResolver().notifyChange(contentUri, null);
        } else {
            initLoader(id);
        }

    }
}
