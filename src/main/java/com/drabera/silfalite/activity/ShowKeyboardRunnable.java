package com.drabera.silfalite.activity;

import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Runnable that asks the activity's input method manager to show the soft keyboard for the given
 * text view. SHOW_FORCED keeps it open until it is hidden explicitly.
 */
class ShowKeyboardRunnable implements Runnable {
    final TwitterTweetActivity activity;
    final TextView textView;

    ShowKeyboardRunnable(TwitterTweetActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(textView, InputMethodManager.SHOW_FORCED);
    }
}
