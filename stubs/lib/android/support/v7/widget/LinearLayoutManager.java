/*
 * Lays rows out vertically only: b(int) ignores its argument, unlike the support
 * LinearLayoutManager, where setOrientation can switch to a horizontal layout. The RecyclerView
 * places the rows, not this class.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

/** Stand-in for android.support.v7.widget.LinearLayoutManager (vertical only). */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /** Smallest (or with last, largest) position whose row intersects, or with whole lies inside, the viewport. */
    private int find(boolean whole, boolean last) {
        int found = RecyclerView.NO_POSITION;
        for (int k = 0; rv != null && k < rv.getChildCount(); k++) {
            View v = rv.getChildAt(k);
            int top = rv.getPaddingTop(), bottom = rv.getHeight() - rv.getPaddingBottom(), position = d(v);
            boolean seen = whole ? v.getTop() >= top && v.getBottom() <= bottom : v.getBottom() > top && v.getTop() < bottom;
            if (seen && (found == RecyclerView.NO_POSITION || (last ? position > found : position < found))) found = position;
        }
        return found;
    }

    /** findFirstVisibleItemPosition */
    public int l() {
        return find(false, false);
    }

    public int findFirstVisibleItemPosition() {
        return l();
    }

    /** findFirstCompletelyVisibleItemPosition */
    public int m() {
        return find(true, false);
    }

    /** findLastVisibleItemPosition */
    public int n() {
        return find(false, true);
    }

    /** scrollToPositionWithOffset */
    public void a(int position, int offset) {
        if (rv != null) rv.jump(position, offset);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        a(position, offset);
    }

    /** setOrientation: only vertical exists here */
    public void b(int orientation) {
    }

    /** setReverseLayout */
    public void b(boolean reverse) {
        this.reverse = reverse;
        if (rv != null) rv.requestLayout();
    }

    /** computeScrollVectorForPosition */
    public PointF d(int targetPosition) {
        if (rv == null || rv.getChildCount() == 0) return null;
        int direction = targetPosition < d(rv.getChildAt(0)) ? -1 : 1;
        return new PointF(0, reverse ? -direction : direction);
    }
}
