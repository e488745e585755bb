package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.b.t;

/** Stand-in for the support library's LoaderManager (obfuscated name); see LoaderManager. */
public abstract class bh {

    /** getLoader; raw so that callers may cast it to either loader spelling */
    public abstract t b(int id);

    /** destroyLoader */
    public abstract void a(int id);

    /** initLoader */
    public abstract <D> t<D> a(int id, Bundle args, bi<D> callbacks);
}
