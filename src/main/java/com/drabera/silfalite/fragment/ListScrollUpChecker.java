/*
 * Tells the list selector's swipe layout that the list can still scroll up when layoutManager.l()
 * is above 0, when no first child is laid out, or when the first child's top is above 0.
 */
package com.drabera.silfalite.fragment;

import com.drabera.silfalite.listener.ActiveCheck;

class ListScrollUpChecker implements ActiveCheck {

    final TwitterListSelectorFragment fragment;


    ListScrollUpChecker(TwitterListSelectorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {

        return (fragment.layoutManager.l() > 0
                || fragment.recyclerView.getChildAt(0) == null
                || fragment.recyclerView.getChildAt(0).getTop() < 0);
    }
}
