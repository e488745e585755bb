package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;

/** Stand-in for android.support.v7.widget.LinearSmoothScroller; the layout manager jumps to its target. */
public class eb {
    int target = RecyclerView.NO_POSITION;

    public eb(Context context) {
    }

    /** computeScrollVectorForPosition */
    public PointF c(int targetPosition) {
        return null;
    }

    /** setTargetPosition */
    public void d(int targetPosition) {
        target = targetPosition;
    }
}
