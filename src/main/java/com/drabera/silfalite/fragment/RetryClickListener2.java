/*
 * Click listener that has the owning timeline fragment reset its list position through
 * resetPosition().
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {
    final UserTimelineFragment owner;

    RetryClickListener2(UserTimelineFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.resetPosition();
    }
}
