/*
 * Click handler that passes every click on its view to MentionsFragment.resetPositions, with no
 * checks of its own.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MentionsFragment fragment;

    RefreshClickListener(MentionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.resetPositions();
    }
}
