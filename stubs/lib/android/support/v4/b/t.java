package android.support.v4.b;

import android.content.Context;

/** Stand-in for the support library's Loader (obfuscated name); its loaders are framework loaders. */
public interface t<D> {

    /** getContext */
    Context n();
}
