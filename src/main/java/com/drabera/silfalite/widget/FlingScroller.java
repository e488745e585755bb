package com.drabera.silfalite.widget;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Scroller of a fling in a TouchImageView.
 */
class FlingScroller extends OverScroller {

    FlingScroller(TouchImageView view, Context context) {
        super(context);
    }
}
