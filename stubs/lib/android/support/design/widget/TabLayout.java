/*
 * Shows one equal-width text tab per adapter page and draws a bar of the set height and colour
 * under the selected one; setupWithViewPager links both ways, a tab click setting the pager's page
 * and a selected page selecting its tab.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the design library's TabLayout: one equal-width text tab per pager page, an
 * indicator line under the selected tab, and selection kept in step with the pager.
 */
public class TabLayout extends HorizontalScrollView {

    /** onTabSelected a, onTabUnselected b, onTabReselected c */
    public interface OnTabSelectedListener {
        void a(Tab tab);

        void b(Tab tab);

        void c(Tab tab);
    }

    public static final class Tab {
        private final int position;

        Tab(int position) { this.position = position; }

        /** getPosition */
        public int c() { return position; }
    }

    private final LinearLayout strip;
    private final Paint indicator = new Paint();
    private final List<Tab> tabs = new ArrayList<>();
    private int indicatorHeight;
    private Tab selected;
    private OnTabSelectedListener listener;

    public TabLayout(Context context) { this(context, null); }

    public TabLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) { this.listener = listener; }

    /** One tab per page, titled by the adapter; the pager and the tabs follow each other. */
    public void setupWithViewPager(final ViewPager pager) {
        strip.removeAllViews();
        tabs.clear();
        selected = null;
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final Tab tab = new Tab(i);
            TextView view = new TextView(getContext());
            view.setText(adapter.getPageTitle(i));
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) { select(tab); }
            });
            strip.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        if (!tabs.isEmpty()) selected = tabs.get(Math.min(pager.getCurrentItem(), tabs.size() - 1));
        listener = new OnTabSelectedListener() {
            public void a(Tab tab) { pager.setCurrentItem(tab.c()); }

            public void b(Tab tab) {}

            public void c(Tab tab) {}
        };
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Only onPageSelected moves the bar, so it jumps once a page settles; the library's
            // TabLayout also slides it along while the pager scrolls.
            public void onPageSelected(int position) { if (position < tabs.size()) select(tabs.get(position)); }
        });
    }

    private void select(Tab tab) {
        Tab old = selected;
        selected = tab;
        invalidate();
        if (listener == null) return;
        if (tab == old) {
            listener.c(tab);
        } else {
            if (old != null) listener.b(old);
            listener.a(tab);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected == null || selected.position >= strip.getChildCount()) return;
        View v = strip.getChildAt(selected.position);
        canvas.drawRect(v.getLeft(), getHeight() - indicatorHeight, v.getRight(), getHeight(), indicator);
    }
}
