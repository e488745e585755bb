/*
 * Each run finds the elapsed fraction of 500 ms, eases it, and computes the zoom wanted at that
 * moment, so at 250 ms a zoom from 1 to 3 wants 2. The constructor records the start zoom and time
 * and sets ANIMATE_ZOOM; the last frame sets NONE.
 */
package com.drabera.silfalite.widget;

import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Zooms a TouchImageView to a target zoom around a focus point in steps over 500 ms, one step per
 * animation frame.
 */
class ZoomAnimation implements Runnable {

    private static final float ZOOM_TIME = 500f;
    private static final AccelerateDecelerateInterpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

    final TouchImageView view;
    final float startZoom, targetZoom, focusX, focusY;
    final boolean stretchImageToSuper;
    final long startTime = System.currentTimeMillis();

    ZoomAnimation(TouchImageView view, float targetZoom, float focusX, float focusY, boolean stretchImageToSuper) {
        this.view = view;
        this.startZoom = view.currentZoom;
        this.targetZoom = targetZoom;
        this.focusX = focusX;
        this.focusY = focusY;
        this.stretchImageToSuper = stretchImageToSuper;
        view.setState(TouchState.ANIMATE_ZOOM);
    }

    @Override
    public void run() {
        float t = INTERPOLATOR.getInterpolation(Math.min(1f, (System.currentTimeMillis() - startTime) / ZOOM_TIME));
        float zoom = startZoom + t * (targetZoom - startZoom);
        // Passes the ratio to the current zoom, so a frame clamped by scaleImage is corrected on
        // the next frame.
        view.scaleImage(zoom / view.currentZoom, focusX, focusY, stretchImageToSuper);
        view.setImageMatrix(view.matrix);
        if (view.matrixChangeListener != null) view.matrixChangeListener.onMatrixChanged();
        // The fraction is capped at 1 and the interpolator maps 1 to 1, so the loop ends.
        if (t < 1f) {
            view.postOnAnimationCompat(this);
        } else {
            view.setState(TouchState.NONE);
        }
    }
}
