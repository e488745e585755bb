/*
 * Navigation listener that the manager fragment installs on its toolbar; each tap is forwarded to
 * the owner's a().
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class NavigateUpClick implements View.OnClickListener {
    final TwitterManageFragment owner;

    NavigateUpClick(TwitterManageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Toolbar navigation taps dismiss the manager dialog.
        this.owner.a();
    }
}
