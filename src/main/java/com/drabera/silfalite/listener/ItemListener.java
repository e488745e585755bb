package com.drabera.silfalite.listener;

import android.view.KeyEvent;
import android.view.View;

import com.drabera.silfalite.object.StringListState;

/**
 * Events of the filter field. The default methods are the names its callers use.
 */
public interface ItemListener {
    void onViewToggled(View view, boolean hasFocus);

    void onItemSelected(StringListState filter);

    boolean onKeyEvent(int keyCode, KeyEvent event);

    default void onFocusChanged(View view, boolean hasFocus) { onViewToggled(view, hasFocus); }

    default boolean onKeyPreIme(int keyCode, KeyEvent event) { return onKeyEvent(keyCode, event); }

    default void onFilterChanged(StringListState filter) { onItemSelected(filter); }
}
