package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity: a framework Activity whose fragment and
 * loader managers are the framework's, wrapped.
 */
public class FragmentActivity extends Activity {

    private LoaderManager loaderManager;

    public ai f() { return new ai(getFragmentManager()); }

    public LoaderManager g() {
        if (loaderManager == null) loaderManager = new LoaderManager(getLoaderManager());
        return loaderManager;
    }
}
