/*
 * Toolbar navigation handler for the block list; it calls isEmpty() on the host's
 * NavigationListener, and does nothing when the host does not implement one.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class NavigationClick implements android.view.View.OnClickListener {
    final TwitterBlockListFragment owner;

    NavigationClick(TwitterBlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if(this.owner.navigationListener != null) {
            this.owner.navigationListener.isEmpty();
        }

    }
}
