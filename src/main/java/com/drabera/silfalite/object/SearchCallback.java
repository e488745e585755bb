/*
 * StateCallback given to the search results adapter. onSave closes the keyboard, posts a
 * SearchDismissTask to close the drop-down later, and forwards the bundle to the caller's
 * saveState. onRestore does nothing.
 */
package com.drabera.silfalite.object;

import android.os.Bundle;

import com.drabera.silfalite.listener.StateCallback;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.widget.TwitterSearchEditText;

class SearchCallback implements StateCallback {
    final SearchBarController owner;
    final TwitterSearchEditText editText;
    final StateCallbacks callback;

    SearchCallback(SearchBarController owner, TwitterSearchEditText editText, StateCallbacks callback) {
        this.owner = owner;
        this.editText = editText;
        this.callback = callback;
    }

    @Override
    public void onSave(Bundle b) {
        AppUtils.hideKeyboard(owner.activity);
        // Posting puts the dismissal on the edit text's message queue instead of closing the list
        // inside this callback.
        editText.post(new SearchDismissTask(this));
        callback.saveState(b);
    }

    @Override
    public void onRestore(Bundle bundle) {
    }
}
