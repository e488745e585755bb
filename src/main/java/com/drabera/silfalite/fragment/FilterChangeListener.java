package com.drabera.silfalite.fragment;

import com.drabera.silfalite.object.FilterListener;
import com.drabera.silfalite.object.StringListState;

class FilterChangeListener implements FilterListener {
    final MentionsFragment fragment;

    FilterChangeListener(MentionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilterChanged(StringListState filtersState) {
        // A filter change zeroes the temporary counters and hides both slides before
        // reloading with request state 2.
        fragment.tempStatusSize = fragment.tempBadgeNumber = 0;
        fragment.topSlide.hide(false);
        fragment.bottomSlide.hide(false);
        fragment.setLoaderId(2);
        fragment.restartLoader(fragment.loaderId);
    }
}
