/*
 * Handles taps on AccountsFragment's toolbar back icon by calling b() on whatever the fragment's
 * n() returns.
 */
package com.drabera.silfalite.activity;

import android.view.View;

class AccountsBackListener implements View.OnClickListener {
    final AccountsFragment fragment;
    AccountsBackListener(AccountsFragment fragment) { this.fragment = fragment; }

    public void onClick(View v) {
        fragment.n().b();
    }
}
