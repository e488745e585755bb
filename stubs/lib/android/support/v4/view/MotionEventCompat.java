/*
 * Each method and constant here passes straight to MotionEvent's own method or constant of the
 * same name.
 */
package android.support.v4.view;

import android.view.MotionEvent;

/** Stand-in for the support library's MotionEventCompat: MotionEvent's own methods. */
public final class MotionEventCompat {

    public static final int ACTION_POINTER_INDEX_MASK = MotionEvent.ACTION_POINTER_INDEX_MASK;
    public static final int ACTION_POINTER_INDEX_SHIFT = MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    public static int findPointerIndex(MotionEvent event, int pointerId) { return event.findPointerIndex(pointerId); }

    public static int getPointerId(MotionEvent event, int pointerIndex) { return event.getPointerId(pointerIndex); }

    public static float getX(MotionEvent event, int pointerIndex) { return event.getX(pointerIndex); }

    public static float getY(MotionEvent event, int pointerIndex) { return event.getY(pointerIndex); }

    public static int getActionIndex(MotionEvent event) { return event.getActionIndex(); }
}
