package com.drabera.silfalite.activity;

import android.content.DialogInterface;

/**
 * Records each toggle of a multi-choice dialog into the boolean array passed in, at the index of
 * the toggled entry. Any holder of the same array sees the current choices.
 */
class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final TwitterTweetActivity activity;
    final boolean[] checked;

    MultiChoiceListener(TwitterTweetActivity activity, boolean[] checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which indexes the dialog's list, so the array must be at least as long as that list.
        checked[which] = isChecked;
    }
}
