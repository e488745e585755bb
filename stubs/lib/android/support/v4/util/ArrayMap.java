package android.support.v4.util;

import java.util.HashMap;

/** Stand-in for the support library's ArrayMap: the app only uses it as a Map. */
public class ArrayMap<K, V> extends HashMap<K, V> {
}
