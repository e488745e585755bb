/*
 * On click, backs out of the list fragment's most specific active mode: filtering first, then
 * search, and otherwise calls navigator.isEmpty().
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class ListRetryClickListener implements View.OnClickListener {

    final TwitterListFragment owner;

    ListRetryClickListener(TwitterListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only one branch runs per click. Leaving filtering also reloads through loaderId3, while
        // a search flag that is set at the same time survives until the next click.
        if (owner.isFiltering) {
            owner.isFiltering = false;
            owner.setupToolbar();
            owner.restartLoader(owner.loaderId3);
        }

        else if (owner.isSearching) {
            owner.isSearching = false;
            owner.setupToolbar();
        }

        else if (owner.navigator != null) {
            owner.navigator.isEmpty();
        }
    }
}
