/*
 * Handles the list fragment's toolbar navigation click by calling isEmpty() on its
 * ContentCallback; with no callback attached the click does nothing.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class ToolbarNavigationListener implements View.OnClickListener {

    final TwitterUserListFragment fragment;

    ToolbarNavigationListener(TwitterUserListFragment f) {

        fragment = f;
    }

    @Override
    public void onClick(View v) {

        if (fragment.navigationListener != null) {
            fragment.navigationListener.isEmpty();
        }
    }
}
