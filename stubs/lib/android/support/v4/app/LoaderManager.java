/*
 * Wraps a framework LoaderManager: getLoader, destroyLoader and both initLoader forms pass
 * through, each initLoader wrapping its callbacks in framework callbacks that cast loaders between
 * the framework type and the app's types.
 */
package android.support.v4.app;

import android.content.Loader;
import android.os.Bundle;
import android.support.v4.b.t;

/**
 * Stand-in for the support library's LoaderManager, wrapping the framework's. Both callback
 * spellings are adapted to the framework callbacks; the loaders are framework loaders.
 */
public class LoaderManager extends bh {

    /** Stand-in for the support library's LoaderManager.LoaderCallbacks. */
    public interface LoaderCallbacks<D> {
        android.support.v4.content.Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(android.support.v4.content.Loader<D> loader, D data);

        void onLoaderReset(android.support.v4.content.Loader<D> loader);
    }

    private final android.app.LoaderManager lm;

    LoaderManager(android.app.LoaderManager lm) { this.lm = lm; }

    @Override
    public t b(int id) { return (t) lm.getLoader(id); }

    @Override
    public void a(int id) { lm.destroyLoader(id); }

    @Override
    @SuppressWarnings("unchecked")
    public <D> t<D> a(int id, Bundle args, final bi<D> cb) {
        return (t<D>) lm.initLoader(id, args, new android.app.LoaderManager.LoaderCallbacks<D>() {
            public Loader<D> onCreateLoader(int i, Bundle b) { return (Loader<D>) cb.a(i, b); }
            public void onLoadFinished(Loader<D> l, D data) { cb.a((t<D>) l, data); }
            public void onLoaderReset(Loader<D> l) { cb.a((t<D>) l); }
        });
    }

    @SuppressWarnings("unchecked")
    public <D> android.support.v4.content.Loader<D> a(int id, Bundle args, final LoaderCallbacks<D> cb) {
        return (android.support.v4.content.Loader<D>) lm.initLoader(id, args, new android.app.LoaderManager.LoaderCallbacks<D>() {
            public Loader<D> onCreateLoader(int i, Bundle b) { return (Loader<D>) cb.onCreateLoader(i, b); }
            public void onLoadFinished(Loader<D> l, D data) { cb.onLoadFinished((android.support.v4.content.Loader<D>) l, data); }
            public void onLoaderReset(Loader<D> l) { cb.onLoaderReset((android.support.v4.content.Loader<D>) l); }
        });
    }
}
