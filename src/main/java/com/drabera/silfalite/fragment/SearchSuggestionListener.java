/*
 * Fills the search field when a suggestion is chosen. The "screenName" from the bundle becomes the
 * text and the caret moves to its end. The drop-down is closed afterwards through a posted
 * DismissDropDownTask. onRestore does nothing.
 */
package com.drabera.silfalite.fragment;

import android.os.Bundle;

import com.drabera.silfalite.listener.StateCallback;
import com.drabera.silfalite.widget.TwitterSearchEditText;

class SearchSuggestionListener implements StateCallback {

    final MutesFragment fragment;
    final TwitterSearchEditText search;

    SearchSuggestionListener(MutesFragment fragment, TwitterSearchEditText search) {
        this.fragment = fragment;
        this.search = search;
    }

    @Override
    public void onSave(Bundle state) {
        search.setText(state.getString("screenName"));
        search.setSelection(search.getText().length());
        // The task is posted so it runs after the current message, once the text change has been
        // handled.
        search.post(new DismissDropDownTask(this));
    }

    @Override
    public void onRestore(Bundle state) {

    }
}
