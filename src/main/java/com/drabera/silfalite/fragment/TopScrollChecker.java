/*
 * Reports MentionsFragment's list as active when layoutManager.l() is above 0, when it has no
 * first child, or when that child's top is negative.
 */
package com.drabera.silfalite.fragment;

import com.drabera.silfalite.listener.ActiveCheck;

class TopScrollChecker implements ActiveCheck {
    final MentionsFragment fragment;

    TopScrollChecker(MentionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.layoutManager.l() > 0 ||
        fragment.recyclerView.getChildAt(0) == null ||
        fragment.recyclerView.getChildAt(0).getTop() < 0;
    }
}
