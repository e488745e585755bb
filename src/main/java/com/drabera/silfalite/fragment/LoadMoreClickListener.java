package com.drabera.silfalite.fragment;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final MentionsFragment fragment;

    LoadMoreClickListener(MentionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Filtering wins over searching. Each click clears at most one flag, and only leaving the
        // filter reloads the timeline.
        if (fragment.filtering) {
            fragment.filtering = false;
            fragment.updateToolbar();
            fragment.restartLoader(fragment.loaderId);
        }
        else if (fragment.searching) {
            fragment.searching = false;
            fragment.updateToolbar();
        }
    }
}
