/*
 * Reports content changes to its loader on the main looper, whereas the library class posts
 * through a Handler on the thread that constructed it.
 */
package android.support.v4.b;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the support library's Loader.ForceLoadContentObserver (obfuscated, top-level). */
public class u extends ContentObserver {

    private final t<?> loader;

    public u(t<?> loader) {
        super(new Handler(Looper.getMainLooper()));
        this.loader = loader;
    }

    @Override
    public boolean deliverSelfNotifications() { return true; }

    @Override
    public void onChange(boolean selfChange) { ((android.content.Loader<?>) loader).onContentChanged(); }
}
