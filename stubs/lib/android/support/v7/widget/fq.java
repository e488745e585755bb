package android.support.v7.widget;

import android.view.View;

/**
 * Stand-in for android.support.v7.widget.RecyclerView.LayoutManager under its short name: the
 * members both spellings share. The RecyclerView lays the rows out itself.
 */
public abstract class fq {
    RecyclerView rv;
    boolean reverse;

    fq() {
    }

    /** getItemCount */
    public int E() {
        return rv == null || rv.adapter == null ? 0 : rv.adapter.getItemCount();
    }

    /** getChildAt */
    public View i(int index) {
        return rv == null ? null : rv.getChildAt(index);
    }

    /** scrollToPosition */
    public void e(int position) {
        if (rv != null) rv.jump(position, 0);
    }

    /** startSmoothScroll, done as a jump */
    public void a(eb scroller) {
        e(scroller.target);
    }

    /** getHeight */
    public int y() {
        return rv == null ? 0 : rv.getHeight();
    }

    /** getPosition */
    public int d(View child) {
        return ((RecyclerView.LayoutParams) child.getLayoutParams()).holder.position;
    }
}
