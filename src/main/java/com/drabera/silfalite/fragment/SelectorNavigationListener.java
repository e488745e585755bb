/*
 * Handles the selector toolbar's navigation click: outside search mode it calls the fragment's
 * a(), and inside search mode it leaves search mode and redraws.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class SelectorNavigationListener implements View.OnClickListener {
    
    final TwitterUserSelectorFragment fragment;

    SelectorNavigationListener(TwitterUserSelectorFragment selectorFragment) {
        
        fragment = selectorFragment;
    }

    @Override
    public void onClick(View v) {

        if (!fragment.searchMode) {
            fragment.a();
        } else {
            fragment.searchMode = false;
            fragment.refreshView();
        }
    }
}
