package com.drabera.silfalite.fragment;

import com.drabera.silfalite.listener.ActiveCheck;

/**
 * Also returns true when the list has no first child, or when that child's top is above the list's
 * top edge.
 */
class ScrollUpChecker implements ActiveCheck {

    final DirectMessageFragment fragment;

    ScrollUpChecker(DirectMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return this.fragment.layoutManager.l() > 0
                || this.fragment.recyclerView.getChildAt(0) == null
                || this.fragment.recyclerView.getChildAt(0).getTop() < 0;
    }
}
