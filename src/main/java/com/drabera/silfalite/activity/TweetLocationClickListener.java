/*
 * Tapping the location button gives a builder the location label, a cancel label with no listener,
 * and a clear label bound to ClearLocationConfirmListener, which removes the attached location.
 */
package com.drabera.silfalite.activity;

import android.view.View;

import com.drabera.silfalite.R;

class TweetLocationClickListener implements View.OnClickListener {

    final TwitterTweetActivity activity;

    TweetLocationClickListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        android.support.v7.a.t builder = new android.support.v7.a.t(activity);

        builder.b(activity.getString(R.string.button_location));
        builder.b(activity.getString(R.string.word_cancel), null);
        builder.a(activity.getString(R.string.usual_clear), new ClearLocationConfirmListener(this));
        builder.c();
    }
}
