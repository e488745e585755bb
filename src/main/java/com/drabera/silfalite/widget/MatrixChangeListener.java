package com.drabera.silfalite.widget;

/**
 * Interface definition for a callback to be invoked when the internal Matrix has changed for
 * this View.
 */
public interface MatrixChangeListener {

    /**
     * Callback for when the Matrix displaying this image has changed.
     */
    void onMatrixChanged();
}
