package com.drabera.silfalite.fragment;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final MentionsFragment fragment;

    LoadMoreClickListener(MentionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A pending reload wins over a pending retry. Each click clears at most one flag, and only
        // the reload path reloads the timeline.
        if (fragment.reloadPending) {
            fragment.reloadPending = false;
            fragment.updateStatusView();
            fragment.reloadTimeline(fragment.loaderId);
        }
        else if (fragment.retryPending) {
            fragment.retryPending = false;
            fragment.updateStatusView();
        }
    }
}
