/*
 * On click, puts the search fragment back into search mode and reloads, but only once loaded is
 * true.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final SearchFragment owner;

    RetryClickListener(SearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {

        if (owner.loaded) {
            owner.searching = true;
            owner.reload();
        }
    }
}
