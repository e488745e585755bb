/*
 * Focus handler that a() sets on tweetInput: on gaining focus it asks inputMethodManager to show
 * the soft keyboard implicitly, and losing focus does nothing.
 */
package com.drabera.silfalite.fragment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusShowKeyboardListener implements View.OnFocusChangeListener {
    final TwitterMessageFragment fragment;

    FocusShowKeyboardListener(TwitterMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
