package android.support.v4.f;

import android.support.v4.util.ArrayMap;

/** Stand-in for the support library's ArrayMap (obfuscated name). */
public class a_2<K, V> extends ArrayMap<K, V> {
}
