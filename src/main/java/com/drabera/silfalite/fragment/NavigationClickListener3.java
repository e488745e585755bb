/*
 * Calls isEmpty() on the host on navigation click when the host implements ContentCallback, and
 * does nothing otherwise.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class NavigationClickListener3 implements View.OnClickListener {

    final MutesFragment fragment;

    NavigationClickListener3(MutesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.accountFragmentHost != null)
            fragment.accountFragmentHost.isEmpty();
    }
}
