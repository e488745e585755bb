package com.drabera.silfalite.listener;

import android.support.v4.util.ArrayMap;

/**
 * Receives a settings key and its values from the settings rows.
 */
public interface ResultCallback {
    void onResult(String key, ArrayMap<String, Object> args);

    default void a(String key, ArrayMap<String, Object> args) { onResult(key, args); }
}
