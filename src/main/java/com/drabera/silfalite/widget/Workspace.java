/*
 * Horizontal pager that lays its children side by side, each sized to its own content area, and
 * shows one page at a time. Touches first pass onInterceptTouchEvent, which claims the gesture
 * once a mostly horizontal move passes the slop. onTouchEvent then scrolls with the finger and, on
 * release, picks the previous, next or nearest page from the velocity. smoothScrollTo sets the
 * page indexes and starts the Scroller, computeScroll steps it each frame, and completeScroll
 * settles the final position, with changes reported to a PageChangeListener.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;

public class Workspace extends ViewGroup {

    /**
     * Workspace listener to notify on page changes
     */
    private PageChangeListener workspaceListener;
    /**
     * 0 when no drag is under way, 1 once handleDrag has recognised a horizontal drag;
     * dispatchDraw and onInterceptTouchEvent read it.
     */
    private int touchMode = 0;
    /**
     * Last value sent to the listener: 0 once settled, 1 when a drag starts, 2 when smoothScrollTo
     * starts an animation.
     */
    private int scrollState = 0;
    /**
     * Animates scrollX between pages; its decelerating interpolator slows the scroll near the
     * target.
     */
    private Scroller scroller;
    /**
     * Density-scaled distance a finger must move before handleDrag considers it a drag.
     */
    private int touchSlop;
    /**
     * Last drawing cache setting applied to children, so toggling happens only on a change and
     * added children follow it.
     */
    private boolean scrollingCacheEnabled;

    /**
     * True until the first onMeasure, which jumps straight to currentPage.
     */
    private boolean firstLayout = true;
    /**
     * Set by onMeasure; after that, addView measures new children itself with the stored specs.
     */
    private boolean laidOut;
    /**
     * When true, onTouchEvent ignores events and onInterceptTouchEvent stops intercepting; in this
     * class only resetTouch writes it, setting it to false.
     */
    private boolean touchDisabled;

    /**
     * Upper bound on the release velocity computed in onTouchEvent.
     */
    private int maxFlingVelocity;
    /**
     * True from smoothScrollTo until completeScroll settles the scroll.
     */
    private boolean scrollPending;

    // Pager Index Tracking
    private int pendingPage = -1;
    /**
     * Page shown before the last smoothScrollTo; it is compared with currentPage to hide the page
     * being left and to choose what to draw.
     */
    private int previousPage;
    private int currentPage;

    // Touch
    private boolean longPressPending;
    /**
     * Last x of the tracked pointer; drag and scroll distances are measured from it.
     */
    private float lastMotionX;
    private float lastMotionY;
    /**
     * Id of the pointer being tracked, or -1 when none.
     */
    protected int activePointerId = -1;
    /**
     * Collects movement for the release velocity; it is created lazily and recycled by resetTouch.
     */
    protected VelocityTracker velocityTracker;

    // View sizing
    private int childWidthSpec;
    private int childHeightSpec;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setHapticFeedbackEnabled(false);
        setHorizontalFadingEdgeEnabled(false);

        scroller = new Scroller(context, new DecelerateInterpolator(4));
        previousPage = 0;
        currentPage = 0;

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Density-scaled limit that caps release velocities in onTouchEvent.
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * If the pointer is no longer in the event, activePointerId is also cleared, so later moves
     * are ignored until a new down sets it.
     */
    private int findPointerIndex(MotionEvent event, int id) {
        final int result = MotionEventCompat.findPointerIndex(event, id);
        if (result == -1)
            activePointerId = -1;

        return result;
    }

    /**
     * Resets state of touch-related values
     */
    private void resetTouch() {
        // Touch state returns to idle and the tracker is recycled, so the next gesture starts with
        // fresh velocity data.
        touchMode = 0;
        longPressPending = false;
        touchDisabled = false;
        activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Accounts for touch movements.
     */
    private void handleDrag(MotionEvent event) {
        final int pointerMoved = findPointerIndex(event, activePointerId);
        if (pointerMoved != -1) {
            final float x = MotionEventCompat.getX(event, pointerMoved);
            final float y = MotionEventCompat.getY(event, pointerMoved);
            final int dx = (int) Math.abs(x - lastMotionX);
            final int dy = (int) Math.abs(y - lastMotionY);

            // Past the slop in either direction, any pending long press on the current page is
            // cancelled. A drag starts only for a mostly horizontal move of more than 25 px: with
            // slop 16, dx 30 and dy 10 start a drag, while dx 20 and dy 5 only cancel the long
            // press.
            if (dx > touchSlop || dy > touchSlop) {
                /**
                 * Start scrolling only when the horizontal movement is greater
                 * than the vertical one.
                 */
                if (dx > 25 && dx > touchSlop && dx > dy) {
                    touchMode = 1;
                    // Moving lastMotionX to where the drag was recognised means the distance
                    // travelled to cross the slop is not scrolled as one jump.
                    lastMotionX = x;

                    setScrollingCacheEnabled(true);
                    setScrollState(1);
                }

                if (longPressPending) {
                    longPressPending = false;
                    final View currentView = getChildAt(currentPage);

                    if (currentView != null)
                        currentView.cancelLongPress();
                }
            }
        }
    }

    /**
     * Ends a pending scroll animation at once. Aborting moves the scroller to its target, the view
     * jumps there, the current page is told it is visible, the scroll state returns to 0, and the
     * page and fraction are reported. scrollPending is cleared in every case.
     */
    private void completeScroll() {
        if (scrollPending) {
            setScrollingCacheEnabled(false);
            scroller.abortAnimation();

            final int sX = getScrollX();
            final int sY = getScrollY();
            final int cX = scroller.getCurrX();
            final int cY = scroller.getCurrY();

            if (sX != cX || sY != cY)
                scrollTo(cX, cY);

            // Integer division gives the page at the left edge; for example cX 2000 with width
            // 1000 gives page 2.
            final int workspaceScroll = cX / getWidth();

            final View curView = getChildAt(currentPage);
            if (curView != null)
                curView.dispatchDisplayHint(View.VISIBLE);

            setScrollState(0);

            if (null !=  workspaceListener)
                workspaceListener.onPageScrolled(workspaceScroll, getCurrentScreenFraction());
        }

        scrollPending = false;
    }

    private void onSecondaryPointerUp(MotionEvent event) {
        // Index of the pointer that went up, read from the action's pointer index bits.
        final int i = (event.getAction() & MotionEventCompat.ACTION_POINTER_INDEX_MASK) >> MotionEventCompat.ACTION_POINTER_INDEX_SHIFT;

        final int pointerId = MotionEventCompat.getPointerId(event, i);

        if (pointerId == activePointerId) {
            // When the tracked pointer lifts, tracking moves to the other of the first two
            // pointers, and old velocity samples are dropped so two fingers' motion is not mixed.
            final int newIndex = (i == 0 ? 1 : 0);
            lastMotionX = event.getX(newIndex);
            activePointerId = event.getPointerId(newIndex);

            if (velocityTracker != null)
                velocityTracker.clear();
        }
    }

    private void snapToNearestPage() {
        final int workspaceWidth = getWidth();
        // Adding a third of the width before dividing moves to the next page once more than two
        // thirds of it is shown: with width 1000, scrollX 1700 gives page 2, but 1600 gives page
        // 1.
        final int nearestPage = (getScrollX() + (workspaceWidth / 3)) / workspaceWidth;
        smoothScrollTo(nearestPage, 0, false);
    }

    /**
     * The listener is called only on a real change, receiving the new state value through
     * onPageSelected.
     */
    private void setScrollState(int newState) {
        if (this.scrollState != newState) {
            this.scrollState = newState;
            if (null != workspaceListener)
                workspaceListener.onPageSelected(newState);
        }
    }

    /**
     * Drawing caches are switched only on children that are not GONE, and only when the setting
     * changes.
     */
    private void setScrollingCacheEnabled(boolean enabled) {
        if (this.scrollingCacheEnabled != enabled) {
            scrollingCacheEnabled = enabled;

            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);

                if (child.getVisibility() != View.GONE)
                    child.setDrawingCacheEnabled(enabled);
            }
        }
    }

    /**
     * Maps t in 0..1 to sin((t - 0.5) * 0.15 pi), which runs from about -0.233 to 0.233 and is 0
     * at t = 0.5.
     */
    float sineInterpolation(float t) {
        return (float) Math.sin((float) ((t - 0.5f) * (0.3f * Math.PI / 2.0f)));
    }

    /**
     * Starts an animated scroll to page xPage, clamped to the existing pages. It updates
     * previousPage, currentPage and pendingPage immediately, so other code sees the target before
     * the scroll ends. With no children it only turns the scrolling cache off.
     */
    public void smoothScrollTo(int xPage, int velocity, boolean immediate) {
        if (getChildCount() == 0)
            setScrollingCacheEnabled(false);
        else {
            int dx;
            // Clamps the page; with 3 children, -1 becomes 0 and 5 becomes 2.
            final int findPage = Math.max(0, Math.min(xPage, getChildCount() - 1));
            final int pageDelta = (Math.abs(findPage - currentPage));

            previousPage = currentPage;
            currentPage = findPage;
            pendingPage = findPage;

            final int workspaceWidth = getWidth();
            final int scrolledWidth = getScrollX();
            dx = findPage * workspaceWidth - scrolledWidth;

            final int midWidth = workspaceWidth / 2;
            // Fraction of a page the scroll covers, capped at 1; it sets how strongly the sine
            // term lengthens a velocity-driven scroll.
            float distSinInfluence = 1.0f * Math.abs(dx) / workspaceWidth;
            distSinInfluence = Math.min(1.0f, distSinInfluence);

            // With width 1000 and a full page to go, this is about 500 + 500 * 0.233 = 617.
            float distInfluence = midWidth + midWidth * sineInterpolation(distSinInfluence);

            final View focusedChild = getFocusedChild();
            // Focus is dropped from the page being left, so it does not stay on a child that
            // scrolls out of view.
            if (null != focusedChild && pageDelta != 0 && focusedChild == getChildAt(previousPage))
                focusedChild.clearFocus();

            int duration = 0;
            velocity = Math.abs(velocity);

            if (immediate)
                duration = 0;
            else {
                // Without velocity, each page crossed adds 300 ms, and a snap back to the same
                // page takes |dx| ms instead, e.g. 200 ms for 200 px. With velocity, 617 at 2000
                // px/s gives 2 * round(308.35) = 616 ms.
                duration = pageDelta * 300;

                if (velocity > 0)
                    duration = 2 * Math.round(1000 * Math.abs(distInfluence / velocity));

                else if (0 == duration)
                    duration = Math.abs(dx);
            }

            awakenScrollBars(duration);
            // The scroll bars get the uncapped duration, but the animation lasts at most 500 ms,
            // so the 616 ms example runs in 500.
            duration = Math.min(duration, 500);

            setScrollingCacheEnabled(true);
            setScrollState(2);
            scrollPending = true;

            if (previousPage != currentPage) {
                final View prevView = getChildAt(previousPage);
                if (null != prevView)
                    prevView.dispatchDisplayHint(View.INVISIBLE);
            }

            // Any running animation is stopped first; the new one starts from scrolledWidth, the
            // view's scroll position captured above.
            if (!scroller.isFinished())
                scroller.abortAnimation();

            if (previousPage != currentPage && null != workspaceListener)
                workspaceListener.onPageStateChanged(currentPage);

            scroller.startScroll(scrolledWidth, 0, dx, 0, duration);
            invalidate();
        }
    }

    /**
     * Immediate moves still go through smoothScrollTo with a duration of 0, so page state and
     * listeners update the same way.
     */
    public void setCurrentPage(int page, boolean immediate) {
        smoothScrollTo(page, 0, immediate);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int dir, int inFocus) {
        // Focus search sees only the current page, or its neighbour when moving left or right, so
        // focus cannot skip across several pages.
        View currentView = null;
        if (currentPage >= 0 && currentPage < getChildCount())
            currentView = getChildAt(currentPage);

        if (dir == FOCUS_LEFT) {
            if (currentPage > 0)
                currentView = getChildAt(currentPage - 1);
        } else if (dir == FOCUS_RIGHT) {
            if (currentPage < getChildCount() - 1)
                currentView = getChildAt(currentPage + 1);
        }

        if (null != currentView)
            currentView.addFocusables(views, dir, inFocus);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // After the first measure, adding the child in layout avoids a new layout request, so the
        // child is measured here with the same specs as its siblings.
        if (laidOut) {
            addViewInLayout(child, index, params);
            child.measure(childWidthSpec, childHeightSpec);
        } else 
            super.addView(child, index, params);
    

        // Every added child is made clickable.
        child.setClickable(true);

        if (child.getVisibility() != View.GONE)
            /**
             * Follow the current scrolling cache state.
             */
            child.setDrawingCacheEnabled(scrollingCacheEnabled);
        else 
            child.setDrawingCacheEnabled(false);
    
    }

    @Override
    public void computeScroll() {
        // On each frame while the animation runs, this scrolls to the scroller's position, reports
        // the page at the left edge with the fractional scroll, and requests another frame.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            final int sX = getScrollX();
            final int sY = getScrollY();
            final int cX = scroller.getCurrX();
            final int cY = scroller.getCurrY();

            if (sX != cX || sY != cY)
                scrollTo(cX, cY);

            final int wScroll = cX / getWidth();
            if (null != workspaceListener)
                workspaceListener.onPageScrolled(wScroll, getCurrentScreenFraction());

            postInvalidate();
        } else {
            /**
             * Scrolling has finished; clear the pending page and settle on the
             * final position.
             */
            if (pendingPage != -1)
                pendingPage = -1;

            // Once the animation is over, completeScroll settles the scroll; it does nothing
            // beyond clearing scrollPending when no scroll is pending.
            completeScroll();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        // Only the current page is drawn when no drag is active and the last scroll stayed on the
        // same page. Adjacent previous and current pages are drawn together, and any other case
        // draws every child.
        final boolean touchPause = touchMode == 0 && previousPage == currentPage;

        /**
         * Only draw the currentView if there is no transition
         */
        if (touchPause) {
            final View currentView = getChildAt(currentPage);
            if (currentView != null)
                drawChild(canvas, currentView, drawingTime);
        } else if (previousPage > 0 && previousPage < getChildCount() &&
                (Math.abs(currentPage - previousPage) == 1)) {

            final View currentView = getChildAt(currentPage);
            drawChild(canvas, currentView, drawingTime);

            final View prevView = getChildAt(previousPage);
            drawChild(canvas, prevView, drawingTime);
        } else 
            /**
             * Draw all the views if a transition is in process
             */
            for (int i = 0; i < getChildCount(); i++) {
                final View curView = getChildAt(i);
                drawChild(canvas, curView, drawingTime);
            }
        
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Arrow focus that runs off the current page jumps at once to the neighbouring page and
        // consumes the move; at the first or last page the move goes to default handling.
        if (direction == FOCUS_LEFT) {
            if (currentPage > 0) {
                setCurrentPage(currentPage - 1, true);
                return true;
            }
        } else if (direction == FOCUS_RIGHT)
            if (currentPage < getChildCount() - 1) {
                setCurrentPage(currentPage + 1, true);
                return true;
            }

        return super.dispatchUnhandledMove(focused, direction);
    }

    float getCurrentScreenFraction() {
        // Scroll position in page widths; scrollX 1500 with width 1000 gives 1.5.
        final float scrollFraction = (float) getScrollX() / (float) getWidth();
        return scrollFraction;
    }

    @Override
    public int getHorizontalFadingEdgeLength() {
        // Fading edges are disabled by reporting zero length in both directions.
        return 0;
    }

    @Override
    public int getVerticalFadingEdgeLength() {
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent touchEvent) {
        final int action = touchEvent.getAction() & MotionEvent.ACTION_MASK;
        boolean intercepted = true;

        // Up and cancel end the gesture: touch state is reset and the event is not intercepted.
        if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP) {
            // After the down, an active drag keeps intercepting without further checks.
            if (action != MotionEvent.ACTION_DOWN) {
                /**
                 * Keep intercepting while a horizontal drag is active
                 */
                if (touchMode == 1)
                    return intercepted;
                else if (touchDisabled)
                    /**
                     * Stop intercepting once touch handling has been disabled
                     */
                    return false;
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    longPressPending = true;
                    lastMotionX = touchEvent.getX();
                    lastMotionY = touchEvent.getY();

                    activePointerId = MotionEventCompat.getPointerId(touchEvent, 0);

                    // A down during an animation finishes it at its target, so the new gesture
                    // starts from a settled page.
                    if (!scroller.isFinished() && scroller.computeScrollOffset())
                        completeScroll();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    handleDrag(touchEvent);
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    onSecondaryPointerUp(touchEvent);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    resetTouch();
                    break;

                default:
                    break;
            }

            // The tracker also sees intercepted events, so the release velocity includes movement
            // from before the drag was claimed.
            if (velocityTracker == null)
                velocityTracker = VelocityTracker.obtain();

            velocityTracker.addMovement(touchEvent);
            // Interception begins only after handleDrag sets touchMode to 1.
            return touchMode != 0;
        }

        resetTouch();
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed left to right at their measured widths starting at x 0, skipping
        // GONE children, so with equal widths page i starts at i times the width.
        int l = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View childAt = getChildAt(i);
            if (childAt.getVisibility() != View.GONE) {
                final int childWidth = childAt.getMeasuredWidth();
                childAt.layout(l, 0, l + childWidth, childAt.getMeasuredHeight());
                l += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both dimensions must be exact; otherwise measuring throws IllegalStateException.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
            throw new IllegalStateException("CustomViewPager can only be used in EXACTLY mode.");

        // Children are measured to exactly this view's size minus padding.
        childWidthSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), View.MeasureSpec.EXACTLY);
        childHeightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), View.MeasureSpec.EXACTLY);

        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(childWidthSpec, childHeightSpec);

        // The first pass jumps straight to currentPage, with scroll bars off during the jump.
        if (firstLayout) {
            setHorizontalScrollBarEnabled(false);
            scrollTo(currentPage * getMeasuredWidth(), 0);
            setHorizontalScrollBarEnabled(true);
            firstLayout = false;
        }

        this.laidOut = true;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int dir, Rect prev) {
        // During an animation pendingPage names the target, so focus goes there rather than to the
        // page being left.
        int focusable = pendingPage;
        if (focusable == -1)
            focusable = currentPage;
        
        final View focusableView = getChildAt(focusable);
        return focusableView != null ? focusableView.requestFocus(dir, prev) : false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A width change keeps the same page: any scroll is settled, then scrollX moves at once to
        // that page's new offset.
        if (w != oldw) {
            completeScroll();
            setCurrentPage(currentPage, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDisabled)
            return false;

        final int action = event.getAction();

        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();

        velocityTracker.addMovement(event);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished())
                    scroller.abortAnimation();
                lastMotionX = event.getX();
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int currentPointIndex = findPointerIndex(event, activePointerId);
                if (currentPointIndex != -1) {
                    final float x = MotionEventCompat.getX(event, currentPointIndex);
                    // Positive dx means the finger moved left, which scrolls toward later pages.
                    final float dx = lastMotionX - x;
                    // The right edge of the last child minus the right edge of the visible area,
                    // or 0 with no children.
                    final int availableToScroll = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getScrollX() - getWidth();
                    lastMotionX = x;

                    // Scrolling is clamped to the content; scrollX 50 with dx -80 scrolls by -50
                    // to reach 0, and forward scrolling stops at the last child's right edge.
                    if (dx < 0 && getScrollX() > 0)
                        scrollBy((int) Math.max(-getScrollX(), dx), 0);

                    else if (dx > 0 && availableToScroll > 0)
                        scrollBy((int) Math.min(availableToScroll, dx), 0);

                    // While dragging, currentPage is reported together with the fractional scroll.
                    if (null != workspaceListener)
                        workspaceListener.onPageScrolled(currentPage, getCurrentScreenFraction());

                    break;
                }

                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new finger becomes the tracked pointer, and distances are measured from its
                // position.
                final int index = MotionEventCompat.getActionIndex(event);
                lastMotionX = MotionEventCompat.getX(event, index);
                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP: {
                final int initialPointerIndex = findPointerIndex(event, activePointerId);
                if (initialPointerIndex != -1) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int scrollX = (int) velocityTracker.getXVelocity();

                    // A fast move to the right (over 100 px/s) goes to the previous page, and a
                    // fast move to the left goes to the next, carrying the velocity into the
                    // duration. Otherwise, or at the first or last page, the pager snaps to the
                    // nearest page.
                    if (scrollX > 100 && currentPage > 0)
                        smoothScrollTo(currentPage - 1, scrollX, false);
                    else if (scrollX < -100 && currentPage < getChildCount() - 1)
                        smoothScrollTo(currentPage + 1, scrollX, false);
                    else
                        snapToNearestPage();

                    resetTouch();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                break;
        }

        // Every event that reaches here is consumed; only disabled touch returns false above.
        return true;
    }

    /**
     * Sets the listener to be notified on page change events.
     * @param pageListener PageChangeListener
     */
    public void setOnWorkspaceChangeListener(PageChangeListener pageListener) {
        // Replaces any previous listener; passing null stops the notifications.
        workspaceListener = pageListener;
    }
}
