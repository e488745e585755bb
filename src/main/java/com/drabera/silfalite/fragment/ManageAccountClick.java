/*
 * Opens the account manager when the manage button is tapped, passing a new TwitterManageFragment
 * and its tag through the chain of calls that starts at the owner's o().
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class ManageAccountClick implements View.OnClickListener {
    final TwitterStartFragment owner;

    ManageAccountClick(TwitterStartFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.o().a().a(TwitterManageFragment.newInstance(), "silfa:fragment:TwitterAccountManageFragment").b();
    }
}
