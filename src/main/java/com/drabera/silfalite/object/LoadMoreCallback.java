/*
 * Receives EndlessScrollListener's load-more requests, direction flips (1 or 0), scroll states and
 * bounds.
 */
package com.drabera.silfalite.object;

import com.drabera.silfalite.listener.BoundsListener;

public interface LoadMoreCallback extends BoundsListener {
    void onLoadMore();
    void onDirectionChanged(int direction);
    void onScrollStateChanged(int state);
    @Override
    void onBoundsChanged(int position, int top, int dx, int dy);
}
