/*
 * Saves the current tweet form as a draft and closes the activity. It reuses the loaded draft or
 * creates one, then copies each form field into it. Accounts and media paths are joined into
 * comma-separated strings, and the draft is stored with state 1.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.drabera.silfalite.model.TwitterTweetUpdate;

class SaveClickListener implements DialogInterface.OnClickListener {
    final TwitterTweetActivity activity;

    SaveClickListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.draftUpdate == null) {
            activity.draftUpdate = new TwitterTweetUpdate();
        }
        // With accounts ["12", "34"], this stores "12,34".
        activity.draftUpdate.accounts = TextUtils.join(",", activity.accounts);
        activity.draftUpdate.replyStatusId = activity.replyStatusId;
        activity.draftUpdate.quoteStatusId = activity.quoteStatusId;
        activity.draftUpdate.text = activity.tweetEditor.getText().toString();
        // medias is cleared first, so a reused draft with no media now does not keep its earlier
        // list.
        activity.draftUpdate.medias = null;
        if (activity.mediaPaths != null && !activity.mediaPaths.isEmpty()) {
            activity.draftUpdate.medias = TextUtils.join(",", activity.mediaPaths);
        }
        activity.draftUpdate.latitude = activity.latitude;
        activity.draftUpdate.longitude = activity.longitude;
        activity.draftUpdate.location = activity.locationName;
        // Unlike medias, a null quoteLink or photoLink leaves the draft's earlier value in place.
        if (activity.quoteLink != null) {
            activity.draftUpdate.quoteLink = activity.quoteLink;
        }
        if (activity.photoLink != null) {
            activity.draftUpdate.photoLink = activity.photoLink;
        }
        activity.draftUpdate.scheduledDate = activity.scheduledDate;
        // 1 marks the update as a draft
        activity.draftUpdate.state = 1;

        // The draft is saved before finish, so it is stored before the activity goes away.
        activity.draftUpdate.save();
        activity.finish();
    }
}
