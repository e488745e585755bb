/*
 * A borderless autocomplete field owned by a TwitterFilterEditText, with long click and keyboard
 * suggestions turned off when it is built; before the input method sees the Back key, it tells the
 * owner's listener.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.drabera.silfalite.util.ViewUtils;

/**
 * A class extending the AutoCompleteTextView
 */
class FilterAutoCompleteTextView
        extends
        AutoCompleteTextView
{
    final TwitterFilterEditText filterEditText;

    public FilterAutoCompleteTextView(TwitterFilterEditText tfet, Context context) {
        super(context);
        this.filterEditText = tfet;
        // Runs from the constructor, so every instance starts with these input settings before it
        // is shown.
        setupInput();
    }

    public void setupInput() {
        setLongClickable(false);
        setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                             InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        ViewUtils.setBackgroundCompat(this, null);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (filterEditText.listener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            filterEditText.listener.onKeyPreIme(keyCode, event);
        // Returning false lets the Back key go on to the input method and the usual handling, even
        // after the listener was told.
        return false;
    }
}
