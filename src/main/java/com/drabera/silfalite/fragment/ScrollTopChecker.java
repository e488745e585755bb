/*
 * Child-scroll-up test for the swipe-refresh layout: true when layoutManager.l() is positive, when
 * the list has no first child, or when that child's top is above zero.
 */
package com.drabera.silfalite.fragment;

import com.drabera.silfalite.listener.ActiveCheck;

class ScrollTopChecker implements ActiveCheck {

    final TweetDetailFragment fragment;

    ScrollTopChecker(TweetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.layoutManager.l() > 0
                || fragment.recyclerView.getChildAt(0) == null
                || fragment.recyclerView.getChildAt(0).getTop() < 0;
    }
}
