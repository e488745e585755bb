/*
 * Handles taps on the toolbar navigation icon by calling isEmpty on the fragment's
 * navigationListener. It does nothing when the host context is not a ContentCallback.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class NavigationClickListener4 implements View.OnClickListener {

    final SubscriberListFragment owner;

    NavigationClickListener4(SubscriberListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(owner.navigationListener != null) {
            owner.navigationListener.isEmpty();
        }
    }

}
