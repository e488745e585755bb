/*
 * Creates, binds and places the visible rows itself and keeps every unused holder. The support
 * RecyclerView instead hands layout to its LayoutManager and by default keeps at most five
 * scrapped holders of each view type.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for android.support.v7.widget.RecyclerView: a small vertical list that creates, binds
 * and lays out only the visible rows through the adapter and its view holders. The layout manager
 * only holds the settings (reverse layout) and answers position queries.
 */
public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final long NO_ID = -1;

    Adapter adapter;
    LayoutManager layout;
    final List<OnScrollListener> scrollListeners = new ArrayList<>();
    final List<ViewHolder> attached = new ArrayList<>();
    final SparseArray<List<ViewHolder>> pool = new SparseArray<>();
    /** Adapter position of the first attached row and its start offset from the padded start edge (the bottom when reversed). */
    int anchor, anchorOffset;
    int state, first = NO_POSITION, last = NO_POSITION, lastY;
    boolean dirty, inLayout;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
            for (ViewHolder h : attached) recycle(h);
            attached.clear();
            removeAllViewsInLayout();
        }
        pool.clear();
        this.adapter = adapter;
        if (adapter != null) adapter.views.add(this);
        anchor = anchorOffset = 0;
        dirty = true;
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Passing null throws NullPointerException here, while the support RecyclerView accepts a null
     * layout manager and then lays out nothing.
     */
    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        layout.rv = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void a(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    /**
     * Only moves the state to idle. Nothing here flings or scrolls smoothly, so the support
     * class's stopping of those has no counterpart.
     */
    public void stopScroll() {
        setState(SCROLL_STATE_IDLE);
    }

    public void c() {
        stopScroll();
    }

    public int getScrollState() {
        return state;
    }

    void setState(int newState) {
        if (state == newState) return;
        state = newState;
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrollStateChanged(this, newState);
    }

    void jump(int position, int offset) {
        anchor = position;
        anchorOffset = offset;
        requestLayout();
    }

    boolean reversed() {
        return layout != null && layout.reverse;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A wrap_content size takes all the room the parent offers, since getDefaultSize returns
        // the spec size for AT_MOST. The support RecyclerView with a LinearLayoutManager can
        // shrink to fit its rows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean dataChanged = dirty;
        int oldFirst = first, oldLast = last;
        fill();
        if (dataChanged || first != oldFirst || last != oldLast) dispatchScrolled(0);
    }

    /** Moves the rows by dy pixels (positive towards the end of the list) at once. */
    @Override
    public void scrollBy(int x, int dy) {
        if (adapter == null || layout == null) return;
        int sign = reversed() ? -1 : 1;
        anchorOffset -= sign * dy;
        int consumed = dy - sign * fill();
        if (consumed != 0) dispatchScrolled(consumed);
        invalidate();
    }

    private void dispatchScrolled(int dy) {
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, 0, dy);
    }

    /** Lays out the rows from the anchor until the viewport is full; returns how far the anchor offset was clamped. */
    private int fill() {
        inLayout = true;
        List<ViewHolder> old = new ArrayList<>(attached);
        attached.clear();
        removeAllViewsInLayout();
        SparseArray<ViewHolder> got = new SparseArray<>();
        int n = adapter == null || layout == null ? 0 : adapter.getItemCount();
        int view = getHeight() - getPaddingTop() - getPaddingBottom(), clamp = 0;
        int p = Math.max(0, Math.min(anchor, n - 1)), off = anchorOffset, q = p;
        for (int pass = 0; n > 0; pass++) {
            while (off > 0 && p > 0) off -= size(--p, old, got);
            if (off > 0) {
                clamp -= off;
                off = 0;
            }
            while (off < 0 && p < n - 1 && off + size(p, old, got) <= 0) off += size(p++, old, got);
            int end = off;
            for (q = p; q < n && end < view; ) end += size(q++, old, got);
            if (pass > 0 || end >= view || p == 0 && off >= 0) break;
            clamp += view - end;
            off += view - end;
        }
        anchor = p;
        anchorOffset = off;
        for (int i = p, s = off; i < q; i++) {
            ViewHolder h = got.get(i);
            got.remove(i);
            View v = h.itemView;
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            int w = v.getMeasuredWidth(), hh = v.getMeasuredHeight(), row = hh + lp.topMargin + lp.bottomMargin;
            int top = reversed() ? getHeight() - getPaddingBottom() - s - row + lp.topMargin : getPaddingTop() + s + lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            addViewInLayout(v, -1, lp, true);
            v.layout(left, top, left + w, top + hh);
            attached.add(h);
            s += row;
        }
        for (int i = 0; i < got.size(); i++) recycle(got.valueAt(i));
        for (ViewHolder h : old) recycle(h);
        first = n > 0 ? p : NO_POSITION;
        last = n > 0 ? q - 1 : NO_POSITION;
        dirty = false;
        inLayout = false;
        return clamp;
    }

    /** Gets the bound and measured row of a position for this pass; returns its height with margins. */
    private int size(int position, List<ViewHolder> old, SparseArray<ViewHolder> got) {
        ViewHolder h = got.get(position);
        if (h == null) {
            int type = adapter.getItemViewType(position);
            for (ViewHolder o : old) if (o.position == position && o.type == type) h = o;
            old.remove(h);
            boolean bind = h == null || dirty;
            if (bind && h != null) adapter.onViewRecycled(h);
            List<ViewHolder> free = pool.get(type);
            if (h == null && free != null && !free.isEmpty()) h = free.remove(free.size() - 1);
            if (h == null) h = adapter.onCreateViewHolder(this, type);
            if (h == null) throw new IllegalStateException("no view holder for view type " + type);
            h.type = type;
            h.position = position;
            if (bind) adapter.onBindViewHolder(h, position);
            View v = h.itemView;
            ViewGroup.LayoutParams given = v.getLayoutParams();
            LayoutParams lp = given instanceof LayoutParams ? (LayoutParams) given
                    : given != null ? generateLayoutParams(given) : generateDefaultLayoutParams();
            lp.holder = h;
            v.setLayoutParams(lp);
            int view = getHeight() - getPaddingTop() - getPaddingBottom();
            // The width is always the exact inner width minus margins, whatever lp.width says,
            // where the support LinearLayoutManager lets a wrap_content row take its own width.
            v.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()
                            - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY),
                    lp.height == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                            : MeasureSpec.makeMeasureSpec(lp.height == LayoutParams.MATCH_PARENT ? view : lp.height, MeasureSpec.EXACTLY));
            got.put(position, h);
        }
        LayoutParams lp = (LayoutParams) h.itemView.getLayoutParams();
        return h.itemView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    private void recycle(ViewHolder h) {
        adapter.onViewRecycled(h);
        h.position = NO_POSITION;
        List<ViewHolder> free = pool.get(h.type);
        if (free == null) pool.put(h.type, free = new ArrayList<>());
        free.add(h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    /** Plain finger dragging, no fling. */
    private boolean drag(MotionEvent e) {
        int y = (int) e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = y;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (state != SCROLL_STATE_DRAGGING && Math.abs(y - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                setState(SCROLL_STATE_DRAGGING);
            }
            if (state == SCROLL_STATE_DRAGGING) {
                scrollBy(0, lastY - y);
                lastY = y;
            }
        } else {
            setState(SCROLL_STATE_IDLE);
        }
        return state == SCROLL_STATE_DRAGGING;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder holder;

        LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION, type;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** getAdapterPosition */
        public int e() {
            // Gives the bound position even after notifyDataSetChanged, whereas the support
            // getAdapterPosition gives NO_POSITION until the next layout rebinds the row.
            return position;
        }

        /** getLayoutPosition */
        public int d() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void onViewRecycled(VH holder) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : views) {
                rv.dirty = true;
                rv.requestLayout();
                rv.invalidate();
            }
        }

        /** Taken as a change of all rows. */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class LayoutManager extends fq {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
