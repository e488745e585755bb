/*
 * Relays focus changes of a view to the listener held by the owning TwitterFilterEditText, and
 * does nothing while that listener is null.
 */
package com.drabera.silfalite.widget;

import android.view.View;

class EditTextFocusListener implements View.OnFocusChangeListener {

    final TwitterFilterEditText editText;

    EditTextFocusListener(TwitterFilterEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (editText.listener != null) {
            editText.listener.onFocusChanged(view, hasFocus);
        }
    }
}
