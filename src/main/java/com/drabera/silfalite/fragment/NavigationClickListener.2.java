package com.drabera.silfalite.fragment;

import android.view.View;

/**
 * The navigation button only ends recipient selection; otherwise it does nothing.
 */
class NavigationClickListener implements View.OnClickListener {

    final DirectMessageFragment fragment;

    NavigationClickListener(DirectMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.selectingRecipient) {
            this.fragment.selectingRecipient = false;
            this.fragment.updateView();
        }
    }
}
