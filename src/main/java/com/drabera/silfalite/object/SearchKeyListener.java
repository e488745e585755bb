/*
 * Key handler for the keyword field: it hides the extra view, drops focus, closes the keyboard and
 * asks the StateCallbacks to reset.
 */
package com.drabera.silfalite.object;

import android.view.KeyEvent;
import android.view.View;

import com.drabera.silfalite.listener.KeyEventListener;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.widget.TwitterSearchEditText;

class SearchKeyListener implements KeyEventListener {
    final SearchBarController owner;
    final TwitterSearchEditText editText;
    final StateCallbacks callback;

    SearchKeyListener(SearchBarController owner, TwitterSearchEditText editText, StateCallbacks callback) {
        this.owner = owner;
        this.editText = editText;
        this.callback = callback;
    }

    @Override
    public boolean onKeyPress(int keyEvent, KeyEvent event) {
        // Any key passed to onKeyPress leads here; neither keyEvent nor event is inspected.
        if (owner.hasExtraView) owner.extraView.setVisibility(View.GONE);
        editText.clearFocus();
        if (owner.hasExtraView) owner.extraView.setVisibility(View.GONE);
        AppUtils.hideKeyboard(owner.activity);
        callback.reset();
        return false;
    }
}
