/*
 * Confirms discarding the current tweet. It closes and releases the discard dialog, deletes the
 * stored draft if there is one, and resets the form. When no drafts remain, it dims and disables
 * the drafts button.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;

import com.drabera.silfalite.model.TwitterTweetUpdate;
import com.nineoldandroids.view.ViewHelper;

class DiscardClickListener implements DialogInterface.OnClickListener {
    final TwitterTweetActivity activity;

    DiscardClickListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.discardDialog.dismiss();
        activity.discardDialog = null;
        // Only a positive id names a stored draft. Setting -1 and clearing draftUpdate stops a
        // later save from reusing the deleted row.
        if (activity.draftId > 0) {
            TwitterTweetUpdate.deleteById(activity.draftId);
            activity.draftId = -1;
            activity.draftUpdate = null;
        }
        activity.resetForm();
        // State 1 is the value SaveClickListener gives drafts, so this checks whether any draft is
        // left.
        if (TwitterTweetUpdate.isEmptyForState(1)) {
            // The button is dimmed to 0.2 alpha and also made unclickable, so it both looks and
            // acts disabled.
            ViewHelper.setAlpha(activity.draftsButton, 0.2f);
            activity.draftsButton.setClickable(false);
        }
    }
}
