/*
 * Binds a cursor produced by a subclass to a list through a support-library loader. setUri must
 * run before a loader is made, because onCreateLoader creates none while the URI is null.
 * CursorLoaderImpl calls back into queryCursor to run the query, and the result goes to bindCursor
 * on finish and to clearCursor on reset. initLoader and restartLoader call each other. An existing
 * loader is refreshed through a change notification on the URI, while a missing one is registered
 * with this fragment as callbacks.
 */
package com.drabera.silfalite.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.drabera.silfalite.util.DebugLog;

public abstract class CursorListFragment2 extends BaseMutesFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private int loaderId = -1;
    private Uri uri = null;
    private LoaderManager loaderManager = null;

    abstract void clearCursor();

    abstract Cursor queryCursor();

    public int getLoaderId() {
        synchronized (this) {
            return loaderId;
        }
    }

    public Uri getUri() {
        synchronized (this) {
            return uri;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads the field directly and returns null until setUri has run. Otherwise the loader
        // gets this fragment as owner so its queryCursor supplies the rows, with no projection,
        // selection, arguments or sort order.
        if (uri == null) {
            return null;
        } else {
            return new CursorLoaderImpl(
                    this,
                    l(),
                    getUri(),
                    null,
                    null,
                    null,
                    null);
        }
    }

    abstract void bindCursor(Cursor data);

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // loaderManager is set only here, so initLoader, destroyLoader and restartLoader need this
        // to have run first.
        loaderManager = l().g();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        clearCursor();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        try {
            // A NullPointerException thrown by the subclass binding is logged and not passed on.
            bindCursor(data);
        } catch (NullPointerException exc) {
            DebugLog.logError("Error -> " + exc.getMessage());
        }
    }

    public void setUri(String suri) {
        synchronized (this) {
            uri = Uri.parse(suri);
        }
    }

    /**
     * This cannot loop with restartLoader, because each calls the other only when the same lookup
     * gives the opposite answer.
     */
    public void initLoader(int loaderId) {
        Loader<Cursor> loader = (Loader<Cursor>)loaderManager
                .b(loaderId);
        if (loader != null) {
            restartLoader(loaderId);
        } else {
            loaderManager.a(loaderId, null, this);
        }
    }

    public void setLoaderId(int loaderId) {
        synchronized (this) {
            this.loaderId = loaderId;
        }
    }

    public void destroyLoader(int loaderId) {
        Loader<Cursor> loader = (Loader<Cursor>)loaderManager
                .b(loaderId);
        if (loader != null) {
            loaderManager.a(loaderId);
        }
    }

    public void restartLoader(int loaderId) {
        Loader<Cursor> loader = (Loader<Cursor>)loaderManager
                .b(loaderId);
        if (loader != null) {
            // An existing loader is not restarted; a change is notified on the current URI
            // instead, so whatever watches it can reload.
            l().getContentResolver().notifyChange(getUri(), null);
        } else {
            initLoader(loaderId);
        }
    }
}
