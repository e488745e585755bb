/*
 * Answers the fragment's swipe-refresh layout, through its child-scroll-up listener, on whether
 * the list counts as scrolled away from its top.
 */
package com.drabera.silfalite.fragment;

import com.drabera.silfalite.listener.ActiveCheck;

class ScrollUpChecker2 implements ActiveCheck {

    final SubscriberListFragment owner;

    ScrollUpChecker2(SubscriberListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean isActive() {
        // True if l() is above zero, if there is no first child (an empty list counts), or if the
        // first child's top is negative, meaning partly scrolled off.
        return owner.layoutManager.l() > 0 ||
                (owner.recyclerView.getChildAt(0) == null
                || owner.recyclerView.getChildAt(0).getTop() < 0);
    }

}
