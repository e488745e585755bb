/*
 * When the filter state changes, zeroes the owner timeline's temporary badge and status counters,
 * hides both badges, calls setLoaderId(2) and restarts the loader whose id is held in loaderId5.
 */
package com.drabera.silfalite.fragment;

import com.drabera.silfalite.object.FilterListener;
import com.drabera.silfalite.object.StringListState;

class AccountSelectedListener implements FilterListener {
    final UserTimelineFragment owner;

    AccountSelectedListener(UserTimelineFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFilterChanged(StringListState state) {
        this.owner.tempBadgeCount = this.owner.tempStatusSize = 0;
        this.owner.topBadge.hide(true);
        this.owner.bottomBadge.hide(true);
        this.owner.setLoaderId(2);
        this.owner.restartLoader(this.owner.loaderId5);
    }
}
