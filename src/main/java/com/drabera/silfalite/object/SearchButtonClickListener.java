/*
 * Click handler for the search bar's button: it closes the keyboard, hides the extra view if there
 * is one, then asks the StateCallbacks to refresh.
 */
package com.drabera.silfalite.object;

import android.view.View;

import com.drabera.silfalite.util.AppUtils;

class SearchButtonClickListener implements View.OnClickListener {
    final StateCallbacks callback;
    final SearchBarController owner;

    SearchButtonClickListener(SearchBarController owner, StateCallbacks callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(owner.activity);
        if (owner.hasExtraView) owner.extraView.setVisibility(View.GONE);
        callback.refresh();
    }
}
