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
        // A filter change resets the saved position to the top and hides both slides before
        // reloading with request state 2.
        fragment.firstPosition = fragment.firstOffset = 0;
        fragment.topSlide.setShown(false);
        fragment.bottomSlide.setShown(false);
        fragment.updateRequestState(2);
        fragment.reloadTimeline(fragment.loaderId);
    }
}
