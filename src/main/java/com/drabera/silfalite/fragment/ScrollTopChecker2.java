/*
 * Returns true for the user timeline when layoutManager.l() is above zero, no first child exists,
 * or the first child's top is negative; otherwise returns false.
 */
package com.drabera.silfalite.fragment;

import com.drabera.silfalite.listener.ActiveCheck;

class ScrollTopChecker2 implements ActiveCheck {
    final UserTimelineFragment owner;

    ScrollTopChecker2(UserTimelineFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean isActive() {
        return this.owner.layoutManager.l() > 0 || this.owner.recyclerView.getChildAt(0) == null || this.owner.recyclerView.getChildAt(0).getTop() < 0;
    }
}
