/*
 * Handles the clear button of the location dialog built by TweetLocationClickListener. It resets
 * the tweet activity's location fields, then empties and hides the location button. Finally it
 * asks the scroll view to lay out again, because the hidden button no longer takes any space.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.view.View;

class ClearLocationConfirmListener implements DialogInterface.OnClickListener {

    final TweetLocationClickListener parentListener;

    ClearLocationConfirmListener(TweetLocationClickListener parent) {
        parentListener = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A null name and -1 coordinates mean no location is attached to the tweet.
        parentListener.activity.locationName = null;
        parentListener.activity.latitude = parentListener.activity.longitude = -1;
        parentListener.activity.locationButton.setText(null);
        parentListener.activity.locationButton.setVisibility(View.GONE);
        parentListener.activity.scrollView.requestLayout();
    }
}
