/*
 * Keeps pages for the current position and one on each side, places them a page width apart and
 * scrolls the whole group; the neighbour count is fixed at one, and the adapter gets no
 * startUpdate or setPrimaryItem calls as it does in the library.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the support library's ViewPager: pages side by side, the current one and its two
 * neighbours kept by the adapter, horizontal drag to change page. Settling scrolls run through the
 * private Scroller field m, which the app replaces by reflection.
 */
public class ViewPager extends ViewGroup {

    /** Page-change callback, for the tab strip. */
    public interface OnPageChangeListener {
        /**
         * Only selection is reported; the library interface also carries scroll and scroll-state
         * callbacks.
         */
        void onPageSelected(int position);
    }

    private static final class Item {
        final Object object;
        final int position;

        Item(Object object, int position) { this.object = object; this.position = position; }
    }

    private final List<Item> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private int curItem;
    private int pageMargin;
    private Scroller m;
    private float downX, downY, lastX;
    private boolean dragging;

    public ViewPager(Context context) { this(context, null); }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        m = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            for (Item item : items) this.adapter.destroyItem(this, item.position, item.object);
            this.adapter.finishUpdate(this);
        }
        items.clear();
        this.adapter = adapter;
        curItem = 0;
        scrollTo(0, 0);
        populate();
    }

    public PagerAdapter getAdapter() { return adapter; }

    public int getCurrentItem() { return curItem; }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) { listeners.add(listener); }

    /** Moves to the page, scrolling smoothly once the pager has been laid out. */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != curItem;
        curItem = item;
        populate();
        // A call for the page already shown still scrolls back to it here, while the library
        // ignores such a call.
        if (getWidth() > 0) {
            m.startScroll(getScrollX(), 0, item * pageWidth() - getScrollX(), 0);
            postInvalidateOnAnimation();
        }
        if (changed) for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(item);
    }

    private int pageWidth() { return getWidth() - getPaddingLeft() - getPaddingRight() + pageMargin; }

    private void populate() {
        if (adapter == null) return;
        for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
            Item item = it.next();
            if (Math.abs(item.position - curItem) > 1) {
                adapter.destroyItem(this, item.position, item.object);
                it.remove();
            }
        }
        for (int p = Math.max(0, curItem - 1); p <= Math.min(adapter.getCount() - 1, curItem + 1); p++) {
            if (itemAt(p) == null) items.add(new Item(adapter.instantiateItem(this, p), p));
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    private Item itemAt(int position) {
        for (Item item : items) if (item.position == position) return item;
        return null;
    }

    private Item itemFor(View child) {
        for (Item item : items) if (adapter.isViewFromObject(child, item.object)) return item;
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Item item = adapter == null ? null : itemFor(child);
            if (item == null) continue;
            int left = getPaddingLeft() + item.position * pageWidth();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (m.isFinished() && !dragging) scrollTo(curItem * pageWidth(), 0);
    }

    @Override
    public void computeScroll() {
        if (!m.isFinished() && m.computeScrollOffset()) {
            scrollTo(m.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Children that scroll sideways are not asked first, as the library asks them
                // before taking a drag.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                m.abortAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) dragging = true;
                if (dragging) {
                    int max = (adapter.getCount() - 1) * pageWidth();
                    scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX()))), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag past a quarter page, or a quick flick, turns the page; anything else settles back.
                float moved = ev.getX() - downX;
                // The library judges a flick by velocity and distance; here only the time since
                // the down event counts.
                boolean turn = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (Math.abs(moved) > getWidth() / 4 || ev.getEventTime() - ev.getDownTime() < 250);
                dragging = false;
                setCurrentItem(turn ? curItem + (moved < 0 ? 1 : -1) : curItem);
                return true;
        }
        return true;
    }
}
