package com.drabera.silfalite.fragment;

import android.view.View;

/**
 * pendingRefresh takes precedence: it resets state and reloads. Otherwise pendingSelect only
 * resets state. Each flag is cleared first, so one click handles only one of them.
 */
class MessageListClickListener implements View.OnClickListener {

    final HomeTimelineFragment fragment;

    MessageListClickListener(HomeTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.pendingRefresh) {
            this.fragment.pendingRefresh = false;
            this.fragment.resetState();
            this.fragment.loadPage(this.fragment.loadState);
        }
        else if (this.fragment.pendingSelect) {
            this.fragment.pendingSelect = false;
            this.fragment.resetState();
        }
    }
}
