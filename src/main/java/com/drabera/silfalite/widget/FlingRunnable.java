/*
 * Runs a fling of a TouchImageView frame by frame. The constructor puts the view in FLING state
 * and starts flinger from the image's current translation, within bounds that keep an oversized
 * image covering the view. Each run applies the distance moved since the previous frame to the
 * view's matrix and reposts itself until flinger finishes. The view keeps the instance in its
 * fling field so a new gesture can cancel it.
 */
package com.drabera.silfalite.widget;

class FlingRunnable implements Runnable {

    FlingScroller flinger;
    final TouchImageView view;
    int lastX;
    int lastY;

    FlingRunnable(TouchImageView tImageView, int vX, int vY) {
        view = tImageView;
        tImageView.setState(TouchState.FLING);
        flinger = new FlingScroller(view, view.context);
        view.matrix.getValues(view.matrixValues);

        // Indices 2 and 5 of the matrix values are the x and y translation.
        int eX = (int) view.matrixValues[2];
        int eY = (int) view.matrixValues[5];
        int lowX, highX, lowY, highY;

        // An image wider than the view may slide from viewWidth - imageWidth up to 0; for example
        // a 1500 px image in a 1000 px view gives -500 to 0. A narrower image is pinned at its
        // current x.
        if (view.getImageWidth() > view.viewWidth) {
            lowX = view.viewWidth - (int) view.getImageWidth();
            highX = 0;
        } else {
            highX = eX;
            lowX = eX;
        }

        if (view.getImageHeight() > view.viewHeight) {
            lowY = view.viewHeight - (int) view.getImageHeight();
            highY = 0;
        } else {
            highY = eY;
            lowY = eY;
        }

        flinger.fling(eX, eY, vX, vY, lowX, highX, lowY, highY);
        lastX = eX;
        lastY = eY;
    }

    public void cancel() {
        if (flinger != null) {
            view.setState(TouchState.NONE);
            flinger.forceFinished(true);
        }
    }

    @Override
    public void run() {
        if (view.matrixChangeListener != null) {
            view.matrixChangeListener.onMatrixChanged();
        }

        // Clearing flinger here makes a later cancel() do nothing.
        if (flinger.isFinished()) {
            flinger = null;
            return;
        }

        // update fling progress. Translate imageview
        boolean updated = flinger.computeScrollOffset();

        if (updated) {
            // current position of the fling
            int newX = flinger.getCurrX();
            int newY = flinger.getCurrY();

            // distance moved since the previous frame
            int deltaX = newX - lastX;
            int deltaY = newY - lastY;

            // remember the current position for the next frame
            lastX = newX;
            lastY = newY;

            // translate image by the distance moved
            view.matrix.postTranslate(deltaX, deltaY);
            view.fixTranslation();
            view.setImageMatrix(view.matrix);

            // repeat gesture handling on next frame
            view.postOnAnimationCompat(this);
        }
    }
}
