package com.drabera.silfalite.widget;

/**
 * Touch states of a {@link TouchImageView}.
 */
enum TouchState {
    /**
     * Only NONE, DRAG and FLING let TouchListener pan the image.
     */
    NONE,
    DRAG,
    ZOOM,
    FLING,
    ANIMATE_ZOOM
}
