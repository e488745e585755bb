package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for android.support.v7.widget.GridLayout: the framework GridLayout plus the short-named specs. */
public class GridLayout extends android.widget.GridLayout {
    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** spec(start) */
    public static Spec a(int start) {
        return spec(start);
    }

    /** spec(start, size) */
    public static Spec b(int start, int size) {
        return spec(start, size);
    }

    /** Copies the short-named specs into the framework fields as the child comes in, keeping the gravity set on them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (params instanceof LayoutParams) {
            LayoutParams p = (LayoutParams) params;
            if (p.a != null) p.rowSpec = p.a;
            if (p.b != null) p.columnSpec = p.b;
            if (p.gravity != Gravity.NO_GRAVITY) p.setGravity(p.gravity);
        }
        super.addView(child, index, params);
    }

    public static class LayoutParams extends android.widget.GridLayout.LayoutParams {
        /** rowSpec */
        public Spec a;
        /** columnSpec */
        public Spec b;
        int gravity = Gravity.NO_GRAVITY;

        @Override
        public void setGravity(int gravity) {
            super.setGravity(gravity);
            this.gravity = gravity;
        }
    }
}
