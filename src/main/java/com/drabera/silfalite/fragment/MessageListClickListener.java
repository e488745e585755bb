package com.drabera.silfalite.fragment;

import android.view.View;

/**
 * filtering takes precedence: it updates the toolbar and reloads. Otherwise searching only
 * updates the toolbar. Each flag is cleared first, so one click handles only one of them.
 */
class MessageListClickListener implements View.OnClickListener {

    final HomeTimelineFragment fragment;

    MessageListClickListener(HomeTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.filtering) {
            this.fragment.filtering = false;
            this.fragment.updateToolbar();
            this.fragment.restartLoader(this.fragment.loaderId);
        }
        else if (this.fragment.searching) {
            this.fragment.searching = false;
            this.fragment.updateToolbar();
        }
    }
}
