/*
 * Smooth scroller created by EndlessScrollListener.scrollToPositionWithOffset; its overridden c
 * passes the target position to the LinearLayoutManager's d and returns that PointF, returning
 * null with any other manager.
 */
package com.drabera.silfalite.object;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.eb;
import android.support.v7.widget.fq;

class TopSmoothScroller extends eb {
    final EndlessScrollListener owner;
    final fq layoutManager;
    TopSmoothScroller(EndlessScrollListener owner,
                      Context context,
                      fq layoutManager) {
        super(context);
        this.owner = owner;
        this.layoutManager = layoutManager;
    }

    @Override
    public PointF c(int targetPosition) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).d(targetPosition);
        }
        return null;
    }
}
