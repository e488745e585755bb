/*
 * On any touch, moves focus to the inner editText of the owning TwitterFilterEditText.
 */
package com.drabera.silfalite.widget;

import android.view.MotionEvent;
import android.view.View;

class EditTextTouchListener implements View.OnTouchListener {

    final TwitterFilterEditText editText;

    EditTextTouchListener(TwitterFilterEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        editText.editText.requestFocus();
        // Returning false leaves the event unconsumed, so the touched view's normal touch handling
        // still runs.
        return false;
    }
}
