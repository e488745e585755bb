/*
 * Calls finish() on whatever the host TwitterAccountEditFragment's l() returns when the view is
 * clicked.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final TwitterAccountEditFragment host;

    CloseClickListener2(TwitterAccountEditFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View v) {
        host.l().finish();
    }
}
