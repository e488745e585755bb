package com.drabera.silfalite.fragment;

import com.drabera.silfalite.object.FilterListener;
import com.drabera.silfalite.object.StringListState;

/**
 * Like the search reset, but both slides get hide(true) and the reload uses loaderId3.
 */
class ListResetListener implements FilterListener {

    final TwitterListFragment owner;

    ListResetListener(TwitterListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onFilterChanged(StringListState status) {

        owner.tempBadgeNumber = owner.tempStatusSize = 0;
        owner.topSlide.hide(true);
        owner.bottomSlide.hide(true);

        owner.setLoaderId(2);
        owner.restartLoader(owner.loaderId3);
    }
}
