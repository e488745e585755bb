/*
 * Scrolls the owning TwitterFilterEditText fully to its right end each time it is run.
 */
package com.drabera.silfalite.widget;

import android.view.View;

class ScrollToEndRunnable implements Runnable {

    final TwitterFilterEditText editText;

    ScrollToEndRunnable(TwitterFilterEditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        editText.fullScroll(View.FOCUS_RIGHT);
    }
}
