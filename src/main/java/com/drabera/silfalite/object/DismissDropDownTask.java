/*
 * Runnable that closes the user selector's drop-down; UserSearchCallback.onSave posts it to the
 * edit text.
 */
package com.drabera.silfalite.object;

class DismissDropDownTask implements Runnable {
    final UserSearchCallback owner;

    DismissDropDownTask(UserSearchCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.editText.dismissDropDown();
    }
}
