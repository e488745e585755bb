/*
 * When tab.c() gives a tab index, it is stored as currentTab and the pager moves to that index.
 * The other two callbacks are empty.
 */
package com.drabera.silfalite.fragment;

import android.support.design.widget.TabLayout;

class TabChangeListener implements TabLayout.OnTabSelectedListener {

    final MutesFragment fragment;

    TabChangeListener(MutesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(TabLayout.Tab tab) {
        // Dialogs and refreshes use this index, so it must be set before the pager moves.
        fragment.currentTab = tab.c();
        fragment.pager.setCurrentItem(fragment.currentTab);
    }

    @Override
    public void b(TabLayout.Tab tab) {

    }

    @Override
    public void c(TabLayout.Tab tab) {

    }
}
