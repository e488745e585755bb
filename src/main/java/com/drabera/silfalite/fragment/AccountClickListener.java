/*
 * Handles taps on the start page's content area by posting an AccountClickRunnable through
 * runOnUiThread on the object returned by the owner's l().
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class AccountClickListener implements android.view.View.OnClickListener {
    final TwitterStartFragment owner;

    AccountClickListener(TwitterStartFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.l().runOnUiThread(new AccountClickRunnable(this));
    }
}
