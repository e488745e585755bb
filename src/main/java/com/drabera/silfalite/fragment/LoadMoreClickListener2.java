/*
 * Mirrors ListRetryClickListener for the search fragment. One click leaves filtering (reload plus
 * a restart of loaderId2), or else leaves search (reload only), or else calls navigator.isEmpty().
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class LoadMoreClickListener2 implements View.OnClickListener {

    final SearchFragment owner;

    LoadMoreClickListener2(SearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {

        // Filtering takes precedence, so if both flags are set, searching stays true after this
        // click.
        if (owner.filtering) {
            owner.filtering = false;
            owner.reload();
            owner.restartLoader(owner.loaderId2);
        }

        else if (owner.searching) {
            owner.searching = false;
            owner.reload();
        }

        else if (owner.navigator != null) {
            owner.navigator.isEmpty();
        }
    }
}
