/*
 * A Scroller whose scrolls all last 500 ms. The four-argument startScroll passes the field's
 * duration, and the five-argument one replaces the caller's duration with it. Nothing here
 * reassigns the private field, so it stays at 500.
 */
package com.drabera.silfalite.activity;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class PhotoScroller extends Scroller {

    final TwitterPhotoActivity activity;

    private int duration = 500;

    public PhotoScroller(TwitterPhotoActivity activity, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.activity = activity;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    // always scrolls with the fixed duration, ignoring the requested one
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
