/*
 * Holder for one zoom setting of a TouchImageView: scale, focus point and scale type, together
 * with the view it belongs to.
 */
package com.drabera.silfalite.widget;

import android.widget.ImageView;

class ZoomState {
    public float scale;
    public float focusX;
    public float focusY;

    final TouchImageView owner;
    public ImageView.ScaleType scaleType;

    public ZoomState(TouchImageView source, float scale, float focusX, float focusY, ImageView.ScaleType scaleType) {
        owner = source;
        this.scale = scale;
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleType = scaleType;
    }
}
