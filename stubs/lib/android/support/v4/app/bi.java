package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.b.t;

/** Stand-in for the support library's LoaderManager.LoaderCallbacks (obfuscated name). */
public interface bi<D> {

    /** onCreateLoader */
    t<D> a(int id, Bundle args);

    /** onLoadFinished */
    void a(t<D> loader, D data);

    /** onLoaderReset */
    void a(t<D> loader);
}
