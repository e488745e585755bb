package com.drabera.silfalite.listener;

import android.view.KeyEvent;

/**
 * Gets the back key of the search field before the IME does.
 */
public interface KeyEventListener {
    boolean onKeyPress(int keyCode, KeyEvent event);
}
