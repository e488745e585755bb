/*
 * Runs one slide just before the SlideView draws, when its height is known: it stores the height
 * in visibilityMode, calls slide, unregisters itself so it fires only once, and returns false to
 * skip that frame's drawing.
 */
package com.drabera.silfalite.widget;

import android.view.View;
import android.view.ViewTreeObserver;

class PreDrawSlideListener implements ViewTreeObserver.OnPreDrawListener {

    final SlideView slideView;
    final boolean animate;
    final boolean immediate;

    PreDrawSlideListener(SlideView slideView, boolean animate, boolean immediate) {
        this.slideView = slideView;
        this.animate = animate;
        this.immediate = immediate;
    }

    @Override
    public boolean onPreDraw() {
        slideView.visibilityMode = slideView.getHeight();
        slideView.slide(animate, immediate, true);
        View v = slideView;
        v.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }

}
