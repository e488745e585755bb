/*
 * Answers the ActiveCheck query for the list fragment from its layout manager and the recycler
 * view's first child row.
 */
package com.drabera.silfalite.fragment;

import com.drabera.silfalite.listener.ActiveCheck;

class ListTopChecker implements ActiveCheck {

    final TwitterListFragment owner;

    ListTopChecker(TwitterListFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean isActive() {

        // True when layoutManager.l() is positive, when no first child exists, or when the first
        // child's top edge sits above the view's top.
        return (owner.layoutManager.l() > 0)
                || owner.recyclerView.getChildAt(0) == null
                || owner.recyclerView.getChildAt(0).getTop() < 0;
    }
}
