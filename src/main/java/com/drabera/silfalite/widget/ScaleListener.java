/*
 * Applies pinch gestures to a TouchImageView. The view stays in ZOOM state while the pinch lasts,
 * and each step scales around the pinch focus. On release, a zoom outside minScale..maxScale
 * animates back to the nearest limit.
 */
package com.drabera.silfalite.widget;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TouchImageView view;

    ScaleListener(TouchImageView tImageView) {
        view = tImageView;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.setState(TouchState.ZOOM);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The detector's scale factor is relative to the previous step, so successive calls
        // compound.
        view.scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
        if (view.matrixChangeListener != null) {
            view.matrixChangeListener.onMatrixChanged();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        view.setState(TouchState.NONE);
        boolean animateToZoomBoundary = false;
        float targetZoom = view.currentZoom;
        if (view.currentZoom > view.maxScale) {
            targetZoom = view.maxScale;
            animateToZoomBoundary = true;

        } else if (view.currentZoom < view.minScale) {
            targetZoom = view.minScale;
            animateToZoomBoundary = true;
        }

        if (animateToZoomBoundary) {
            // The settling animation is centred on the view; for example zoom 3.4 with maxScale 3
            // animates to 3 around (viewWidth / 2, viewHeight / 2).
            ZoomAnimation zoom = new ZoomAnimation(view, targetZoom, view.viewWidth / 2, view.viewHeight / 2, true);
            view.postOnAnimationCompat(zoom);
        }
    }
}
