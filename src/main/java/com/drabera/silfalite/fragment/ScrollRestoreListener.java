/*
 * One-shot pre-draw listener added by setupAdapter. It records the top of each laid-out child,
 * keyed by d(itemView), and sizes the adapter's spacer from the top of the row at the last
 * statusIds index plus any shortfall below the last child. It then scrolls to that row and shows
 * the list.
 */
package com.drabera.silfalite.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;

class ScrollRestoreListener implements ViewTreeObserver.OnPreDrawListener {

    final TweetDetailFragment fragment;

    ScrollRestoreListener(TweetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        int headerSpace = fragment.layoutManager.y();
        int firstVisibleItemPosition = fragment.layoutManager.l();
        int visibleItemCount = fragment.layoutManager.n() - firstVisibleItemPosition;
        int viewBottom = 0;
        HashMap<Integer, Integer> adapterPositionsTops = new HashMap<Integer, Integer>();
        for (int i = 0; i <= visibleItemCount; i++) {
            View itemView = fragment.layoutManager.i(i);
            adapterPositionsTops.put(fragment.layoutManager.d(itemView), itemView.getTop());
            if (visibleItemCount == i) {
                viewBottom = itemView.getBottom();
            }
        }

        // Example: headerSpace 1200 and a last child bottom of 900 give 300 extra, so with the
        // last row's top at 450 the spacer becomes 750; once the bottom reaches headerSpace the
        // extra is 0.
        if (headerSpace > viewBottom) {
            viewBottom = headerSpace - viewBottom;
        } else {
            viewBottom = 0;
        }

        fragment.adapter.setSpacerHeight(adapterPositionsTops.get(fragment.statusIds.size() - 1) + viewBottom);
        fragment.adapter.notifyDataSetChanged();
        fragment.layoutManager.a(fragment.statusIds.size() - 1, 0);
        fragment.recyclerView.setVisibility(View.VISIBLE);
        // Removed after one run; returning false cancels this frame so the list is drawn again
        // with the new spacer.
        fragment.recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
