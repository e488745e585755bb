/*
 * Toolbar navigation click handler that calls isEmpty() on the host's ContentCallback, and does
 * nothing when the host does not implement that interface.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class NavigationClickListener5 implements View.OnClickListener {

    final TweetDetailFragment fragment;

    NavigationClickListener5(TweetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.navigationCallback != null) {
            fragment.navigationCallback.isEmpty();
        }
    }
}
