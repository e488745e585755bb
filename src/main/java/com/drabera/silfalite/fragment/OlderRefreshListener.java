package com.drabera.silfalite.fragment;

import android.support.v4.widget.bs;
import android.view.View;

class OlderRefreshListener implements bs {
    final MentionsFragment fragment;

    OlderRefreshListener(MentionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        // Ignored while an older load runs or a reload is pending, and also when checkRateLimit(1)
        // refuses.
        if (!fragment.olderLoading && !fragment.reloadPending) {
            if (fragment.checkRateLimit(1)) {
                fragment.swipeRefresh.setEnabled(false);
                fragment.swipeRefresh.setRefreshing(false);
                fragment.newItemProgress.setVisibility(View.VISIBLE);
                fragment.olderLoading = true;
                fragment.olderRefreshRequested = true;

                // The flags above are set even when serviceIntent is null, and in that case no
                // request is sent.
                if (fragment.serviceIntent != null) {
                    fragment.serviceIntent.putExtra("request", 1);
                    fragment.l().startService(fragment.serviceIntent);
                }
            }
        }
    }
}
