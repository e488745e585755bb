/*
 * Editor-action handler for the keyword field. On next, done, go or an Enter key, a non-empty
 * query closes the keyboard and is sent to restoreState as a tweets search.
 */
package com.drabera.silfalite.object;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.StringUtils;

class SearchEditorListener implements TextView.OnEditorActionListener {
    final SearchBarController owner;
    final StateCallbacks listener;

    SearchEditorListener(SearchBarController owner, StateCallbacks listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Example: "cat" with IME_ACTION_DONE builds a bundle with keyword "cat" and method
            // "tweets", and the method returns false. An empty field, or any other action, sends
            // nothing and returns true.
            String query = v.getText().toString();
            if (!StringUtils.isStringEmpty(query)) {
                AppUtils.hideKeyboard(owner.activity);
                Bundle b = new Bundle();
                b.putString("keyword", query);
                b.putString("method", "tweets");
                listener.restoreState(b);
                return false;
            }
        }
        return true;
    }
}
