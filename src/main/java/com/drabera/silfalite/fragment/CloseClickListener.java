/*
 * Toolbar navigation click handler set in a(); every click calls finish() on what fragment.l()
 * returns.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final TwitterMessageFragment fragment;

    CloseClickListener(TwitterMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.l().finish();
    }
}
