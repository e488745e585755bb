/*
 * Turns detected gestures on a TouchImageView into actions. Taps go to the view's
 * doubleTapListener or to click handling, a fling replaces any running FlingRunnable, and a double
 * tap while idle posts a ZoomAnimation that toggles between the view's scale limits.
 */
package com.drabera.silfalite.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final TouchImageView view;

    GestureListener(TouchImageView tImageView) {
        view = tImageView;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (view.doubleTapListener != null) {
            return view.doubleTapListener.onSingleTapConfirmed(event);
        }
        // Without a delegate, a confirmed single tap counts as a click.
        return view.performClick();
    }

    @Override
    public void onLongPress(MotionEvent event) {
        view.performLongClick();
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent e2, float velX, float velY) {
        if (view.fling != null) {
            view.fling.cancel();
        }
        // If a previous fling is still active, it should be cancelled so
        // that two flings are not run simultaneously.

        view.fling = new FlingRunnable(view, (int) velX, (int) velY);
        view.postOnAnimationCompat(view.fling);

        return super.onFling(event, e2, velX, velY);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        boolean consumed = false;
        if (view.doubleTapListener != null) {
            consumed = view.doubleTapListener.onDoubleTap(event);
        }
        // The zoom starts only when no drag, zoom or fling is running; otherwise the delegate's
        // result is returned as it is.
        if (view.state == TouchState.NONE) {
            // Any zoom other than exactly minScale zooms out: with limits 1 and 3, zoom 1 targets
            // 3, while 1.5 or 3 targets 1.
            float targetZoom = view.currentZoom == view.minScale ? view.maxScale : view.minScale;
            ZoomAnimation zoom = new ZoomAnimation(view, targetZoom, event.getX(), event.getY(), false);
            view.postOnAnimationCompat(zoom);
            consumed = true;
        }

        return consumed;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        if (view.doubleTapListener != null) {
            return view.doubleTapListener.onDoubleTapEvent(event);
        }
        return false;
    }
}
