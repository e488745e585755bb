/*
 * Passes a click on its view straight to the list fragment's resetPosition method, with no checks
 * or state changes.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class ListRefreshClickListener implements View.OnClickListener {

    final TwitterListFragment owner;

    ListRefreshClickListener(TwitterListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.resetPosition();
    }
}
