package com.drabera.silfalite.listener;

import android.view.KeyEvent;

/**
 * Gets every key of the tweet editor before the IME does.
 */
public interface KeyListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
