package com.drabera.silfalite.fragment;

import com.drabera.silfalite.object.FilterListener;
import com.drabera.silfalite.object.StringListState;

class ExResetListener implements FilterListener {
    final UserFavoritesFragment fragment;

    ExResetListener(UserFavoritesFragment userfavoritesfragment) {
        fragment = userfavoritesfragment;
    }

    /**
     * Zeroes both temporary counters and hides both badges before setLoaderId(2) and
     * the loader restart. The given state is not read.
     */
    @Override
    public void onFilterChanged(StringListState stringliststate) {
        fragment.tempBadgeNumber = fragment.tempStatusSize = 0;
        fragment.newTweetsBadge.hide(true);
        fragment.missedBadge.hide(true);
        fragment.setLoaderId(2);
        fragment.restartLoader(fragment.loaderId4);
    }
}
