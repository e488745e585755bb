/*
 * Forwards a click on its view straight to the search fragment's resetPositions method, without
 * any checks.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {

    final SearchFragment owner;

    ToolbarClickListener(SearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.resetPositions();
    }
}
