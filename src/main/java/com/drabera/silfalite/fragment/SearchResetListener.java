/*
 * When the filter changes, clears the temporary badge and status counts, hides both slides with
 * hide(false), sets loader id 2 and restarts the search loader.
 */
package com.drabera.silfalite.fragment;

import com.drabera.silfalite.object.FilterListener;
import com.drabera.silfalite.object.StringListState;

class SearchResetListener implements FilterListener {

    final SearchFragment owner;

    SearchResetListener(SearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onFilterChanged(StringListState status) {

        owner.tempBadgeNumber = owner.tempStatusSize = 0;
        owner.topSlide.hide(false);
        owner.bottomSlide.hide(false);

        // The loader id is set before the restart.
        owner.setLoaderId(2);
        owner.restartLoader(owner.loaderId2);
    }
}
