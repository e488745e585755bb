/*
 * Any touch on the attached view focuses the tweet editor and forces the soft keyboard open.
 * Returning false lets the view still handle the touch itself.
 */
package com.drabera.silfalite.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TweetEditorTouchListener implements View.OnTouchListener {

    final TwitterTweetActivity activity;

    TweetEditorTouchListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.tweetEditor.requestFocus();
        activity.inputMethodManager.showSoftInput(activity.tweetEditor, InputMethodManager.SHOW_FORCED);
        return false;
    }
}
