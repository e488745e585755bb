package com.drabera.silfalite.activity;

import android.view.ViewTreeObserver;

import com.drabera.silfalite.util.ViewUtils;

/**
 * Layout listener that gives the overlay a minimum height equal to the root layout's measured
 * height, then unregisters itself. It therefore acts once, after the first layout pass, when the
 * height is known.
 */
class ToolbarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TwitterTweetActivity activity;

    ToolbarLayoutListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.overlay.setMinimumHeight(activity.rootLayout.getHeight());
        // Removing itself here stops later layouts from resizing the overlay again.
        ViewUtils.removeGlobalLayoutListenerCompat(activity.rootLayout, this);
    }
}
