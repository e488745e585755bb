/*
 * Defers a slide: when run, it calls slide(true, animate, false) on the stored SlideView, so the
 * call can be queued and run later.
 */
package com.drabera.silfalite.widget;

class DelayedSlideRunnable implements Runnable {

    final SlideView slideView;
    final boolean animate;

    DelayedSlideRunnable(SlideView slideView, boolean animate) {
        this.slideView = slideView;
        this.animate = animate;
    }

    @Override
    public void run() {
        slideView.slide(true, animate, false);
    }

}
