/*
 * Removes one attached media preview from the tweet form. It drops the matching path and view, and
 * re-enables the attach button. When the last media goes, the reserved characters return to the
 * count.
 */
package com.drabera.silfalite.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;

class RemoveAttachmentClickListener implements View.OnClickListener {
    final TwitterTweetActivity activity;
    final FrameLayout layout;

    RemoveAttachmentClickListener(TwitterTweetActivity activity, FrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // The index is read while the layout is still a child, and it removes the matching path.
        // This relies on mediaPaths keeping the same order as the container's children.
        activity.mediaPaths.remove(activity.mediaContainer.indexOfChild(layout));
        activity.mediaContainer.removeView(layout);
        if (activity.mediaPaths.isEmpty()) {
            // The media's characters come back, plus 1 when a link is attached. For example, 100
            // remaining, a mediaLength of 24 and a link give 125, then the text length is
            // subtracted.
            activity.remainingChars = +activity.remainingChars + activity.mediaLength + (activity.linkLength > 0 ? 1 : 0);
            activity.updateCharCount(activity.remainingChars - activity.tweetEditor.getText().length());
            // mediaLength is zeroed only after being added back above.
            activity.mediaLength = 0;
        }

        // Restores full alpha and clickability, since the button may have been disabled.
        if (!activity.attachButton.isClickable()) {
            ViewHelper.setAlpha(activity.attachButton, 1.0f);
            activity.attachButton.setClickable(true);
        }
    }
}
