/*
 * Main touch handler of a TouchImageView. Every event first goes to the scale and gesture
 * detectors. Unless a zoom or zoom animation is in progress, the event then drives one-finger
 * dragging: down cancels any fling and enters DRAG, move translates the matrix by the finger's
 * movement, and up returns to NONE. Each event then applies the matrix, goes to the user's touch
 * listener and notifies the matrix listener.
 */
package com.drabera.silfalite.widget;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {

    /**
     * Finger position at the previous handled event, updated in place.
     */
    private PointF lastPoint;
    final TouchImageView view;

    TouchListener(TouchImageView iView) {
        view = iView;
        lastPoint = new PointF();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Handle touch events here...

        this.view.scaleDetector.onTouchEvent(event);
        this.view.gestureDetector.onTouchEvent(event);
        PointF currentPoint = new PointF(event.getX(), event.getY());

        // In ZOOM and ANIMATE_ZOOM this block is skipped, so dragging does not move the image
        // during a pinch or zoom animation.
        if (this.view.state == TouchState.NONE || this.view.state == TouchState.DRAG || this.view.state == TouchState.FLING) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastPoint.set(currentPoint);
                    if (this.view.fling != null) {
                        this.view.fling.cancel();
                    }
                    this.view.setState(TouchState.DRAG);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (this.view.state == TouchState.DRAG) {
                        float deltaX = currentPoint.x - lastPoint.x;
                        float deltaY = currentPoint.y - lastPoint.y;
                        // Each axis delta is passed through fixDragTranslation with the view and
                        // image sizes before postTranslate, and fixTranslation then adjusts the
                        // result.
                        float actualX = this.view.fixDragTranslation(deltaX, this.view.viewWidth, this.view.getImageWidth());
                        float actualY = this.view.fixDragTranslation(deltaY, this.view.viewHeight, this.view.getImageHeight());
                        this.view.matrix.postTranslate(actualX, actualY);
                        this.view.fixTranslation();
                        lastPoint.set(currentPoint.x, currentPoint.y);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    this.view.setState(TouchState.NONE);
                    break;
            }
        }

        // apply transformations to image
        this.view.setImageMatrix(this.view.matrix);

        // call UI listener if it's been set.
        if (this.view.userTouchListener != null) {
            this.view.userTouchListener.onTouch(view, event);
        }

        if (this.view.matrixChangeListener != null) {
            this.view.matrixChangeListener.onMatrixChanged();
        }

        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true; // indicate event was handled
    }
}
