/*
 * Runs on each change of the tweet text length and computes the number of characters left. When no
 * quote is attached, it enables the attach button only while fewer than four media are attached
 * and at least 23 characters remain.
 */
package com.drabera.silfalite.activity;

import com.drabera.silfalite.widget.OnPositionChangedListener;
import com.nineoldandroids.view.ViewHelper;

class TweetCountListener implements OnPositionChangedListener {

    final TwitterTweetActivity activity;

    TweetCountListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionChanged(int i) {
        int count = activity.remainingChars - i;
        count = activity.updateCharCount(count);

        // Once the text is emptied, the reply target is dropped by setting the -1 sentinel.
        if (i == 0)
            activity.replyStatusId = -1L;

        if (activity.quoteStatusId == -1L) {
            int size = activity.mediaPaths.size();
            float alpha = 1.0F;

            // For example, remainingChars 140 and i 120 leave 20; if updateCharCount returns that
            // unchanged, it is below 23, so the button fades to 0.2 and stops taking clicks.
            if (size > 3 || count < 0 || count < 23)
                alpha = 0.2F;

            ViewHelper.setAlpha(activity.attachButton, alpha);
            activity.attachButton.setClickable(size <= 3 && count >= 23);
        }
    }
}
