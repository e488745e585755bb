package com.drabera.silfalite.widget;

import com.drabera.silfalite.listener.ActiveCheck;

/**
 * Reports whether the page list is scrolled away from its top.
 */
class PageListTopChecker implements ActiveCheck {

    final PageListView pageList;

    PageListTopChecker(PageListView pageList) {
        this.pageList = pageList;
    }

    @Override
    public boolean isActive() {
        // Active when l() is above 0, when no child is attached, or when the first child's top is
        // above the list's top.
        return pageList.layoutManager.l() > 0 || pageList.recyclerView.getChildAt(0) == null || pageList.recyclerView.getChildAt(0).getTop() < 0;
    }

}
