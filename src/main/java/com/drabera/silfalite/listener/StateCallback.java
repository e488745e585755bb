package com.drabera.silfalite.listener;

import android.os.Bundle;

/**
 * Receives a picked search suggestion (onSave) or a long press on one (onRestore).
 */
public interface StateCallback {
    void onSave(Bundle bundle);

    void onRestore(Bundle bundle);

    default void a(Bundle bundle) { onSave(bundle); }
}
