/*
 * Runnable that SearchCallback posts to close the keyword search drop-down.
 */
package com.drabera.silfalite.object;

class SearchDismissTask implements Runnable {
    final SearchCallback owner;

    SearchDismissTask(SearchCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.editText.dismissDropDown();
    }
}
