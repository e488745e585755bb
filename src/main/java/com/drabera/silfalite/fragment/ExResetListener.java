package com.drabera.silfalite.fragment;

import com.drabera.silfalite.object.FilterListener;
import com.drabera.silfalite.object.StringListState;

class ExResetListener implements FilterListener {
    final UserFavoritesFragment fragment;

    ExResetListener(UserFavoritesFragment userfavoritesfragment) {
        fragment = userfavoritesfragment;
    }

    /**
     * Zeroes both temporary counters and calls b(true) on both badges before refreshView(2) and
     * the loader restart. The given state is not read.
     */
    @Override
    public void onFilterChanged(StringListState stringliststate) {
        fragment.tempBadgeNumber = fragment.tempStatusSize = 0;
        fragment.newTweetsBadge.b(true);
        fragment.missedBadge.b(true);
        fragment.refreshView(2);
        fragment.restartLoader(fragment.loaderId4);
    }
}
