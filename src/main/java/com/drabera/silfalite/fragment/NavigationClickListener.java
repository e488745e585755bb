package com.drabera.silfalite.fragment;

import android.view.View;

/**
 * Navigation button of the list selector, which it dismisses, or of the direct messages, where it
 * only ends recipient selection.
 */
class NavigationClickListener implements View.OnClickListener {

    final TwitterListSelectorFragment fragment;
    final DirectMessageFragment messages;


    NavigationClickListener(TwitterListSelectorFragment fragment)
    {
        this.fragment = fragment;
        this.messages = null;
    }

    NavigationClickListener(DirectMessageFragment fragment) {
        this.fragment = null;
        this.messages = fragment;
    }

    @Override
    public void onClick(View v) {
        if (messages == null) {
            // The clicked view is not used; the click only calls fragment.a().
            fragment.a();
        } else if (messages.selectingRecipient) {
            messages.selectingRecipient = false;
            messages.updateView();
        }
    }

}
