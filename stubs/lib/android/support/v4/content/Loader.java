package android.support.v4.content;

/** Stand-in for the support library's Loader (real name); its loaders are framework loaders. */
public interface Loader<D> extends android.support.v4.b.t<D> {
}
