package com.drabera.silfalite.fragment;

import com.drabera.silfalite.listener.ActiveCheck;

class ExCanScrollUpChecker implements ActiveCheck {
    final UserFavoritesFragment fragment;

    ExCanScrollUpChecker(UserFavoritesFragment userfavoritesfragment) {
        fragment = userfavoritesfragment;
    }

    // True while the list is not scrolled to its very top.
    @Override
    public boolean isActive() {
        // A missing first child also counts as active, so a list with no laid-out children returns
        // true.
        if (fragment.layoutManager.l() > 0 || fragment.recyclerView.getChildAt(0) == null || fragment.recyclerView.getChildAt(0).getTop() < 0) return true;
        return false;
    }
}
