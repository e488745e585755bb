/*
 * Handles the toolbar navigation click for TwitterUserFragment by calling isEmpty() on the
 * fragment's host callback, but only when a host is attached.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class BackNavigationListener implements android.view.View.OnClickListener {

    final TwitterUserFragment fragment;

    BackNavigationListener(TwitterUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.host != null) {
            fragment.host.isEmpty();
        }
    }
}
