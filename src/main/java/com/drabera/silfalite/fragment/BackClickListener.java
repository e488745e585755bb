/*
 * Forwards a click on the scheduled screen's toolbar navigation icon to the owning fragment's a()
 * method.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final TwitterScheduledFragment owner;

    BackClickListener(TwitterScheduledFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.a();
    }
}
