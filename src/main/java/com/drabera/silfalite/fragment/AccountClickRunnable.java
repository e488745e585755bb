/*
 * Makes the owner's content area unclickable and then starts the OAuth login;
 * TwitterStartFragment.onDialogDismissed makes the area clickable again.
 */
package com.drabera.silfalite.fragment;

class AccountClickRunnable implements Runnable {
    final AccountClickListener owner;

    AccountClickRunnable(AccountClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.contentLayout.setClickable(false);
        this.owner.owner.accountSwitcher.startLogin();
    }
}
