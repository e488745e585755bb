/*
 * Put on the selector's name label by refreshView, this switches the fragment into search mode,
 * but only after showCursor has set hasResults; before that the click does nothing.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class SelectorSearchClickListener implements View.OnClickListener {
    
    final TwitterUserSelectorFragment fragment;

    SelectorSearchClickListener(TwitterUserSelectorFragment fragment) {
        
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        if (fragment.hasResults) {
            fragment.searchMode = true;
            fragment.refreshView();
        }
    }
}
