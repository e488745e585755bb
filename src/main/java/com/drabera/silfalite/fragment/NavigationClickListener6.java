/*
 * Toolbar navigation handler for UserFavoritesFragment that backs out one level. It leaves filter
 * mode and re-queries the list, or else leaves user-list mode, or else calls isEmpty() on the host
 * callback when one is attached.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class NavigationClickListener6 implements View.OnClickListener {
    final UserFavoritesFragment fragment;

    NavigationClickListener6(UserFavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.filtering) {
            fragment.filtering = false;
            fragment.updateToolbar();
            fragment.restartLoader(fragment.loaderId4);
        } else if (fragment.userListMode) {
            fragment.userListMode = false;
            fragment.updateToolbar();
        } else if (fragment.hostCallback != null) {
            fragment.hostCallback.isEmpty();
        }
    }
}
