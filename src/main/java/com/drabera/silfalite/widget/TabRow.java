package com.drabera.silfalite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs, which are its child views, with an indicator under the current page. Tapping a
 * tab reports it to the listener.
 */
public class TabRow extends LinearLayout implements View.OnClickListener {

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private OnTabRowClickListener listener;
    private int currentTab;
    /** Scroll position in pages. */
    private float position;

    public interface OnTabRowClickListener {
        void onTabSelected(int page);

        void onTabReselected(int page);
    }

    public TabRow(Context context) {
        this(context, null);
    }

    public TabRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        indicatorPaint.setColor(0xffffffff);
        indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setOnClickListener(this);
        if (getChildCount() > 0) getChildAt(0).setSelected(true);
    }

    public void setOnTabRowClickListener(OnTabRowClickListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the indicator; offset is the workspace's scroll position in pages, and the nearest tab
     * becomes the selected one.
     */
    public void setScrollOffset(int page, float offset) {
        position = offset;
        int nearest = Math.round(offset);
        if (nearest != currentTab && nearest >= 0 && nearest < getChildCount()) {
            getChildAt(currentTab).setSelected(false);
            getChildAt(nearest).setSelected(true);
            currentTab = nearest;
        }
        invalidate();
    }

    @Override
    public void onClick(View v) {
        int tab = indexOfChild(v);
        if (listener == null) return;
        if (tab == currentTab) listener.onTabReselected(tab);
        else listener.onTabSelected(tab);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) return;
        float width = (float) getWidth() / getChildCount();
        canvas.drawRect(position * width, getHeight() - indicatorHeight, (position + 1) * width, getHeight(), indicatorPaint);
    }
}
