package com.drabera.silfalite.listener;

import android.support.v4.f.a_2;

/**
 * Receives a settings key and its values from the settings rows.
 */
public interface ResultCallback {
    void onResult(String key, a_2<String, Object> args);

    default void a(String key, a_2<String, Object> args) { onResult(key, args); }
}
