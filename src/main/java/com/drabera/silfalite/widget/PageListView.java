/*
 * Builds a RecyclerView with a vertical LinearLayoutManager inside a GeneralSwipeRefreshLayout,
 * itself inside this FrameLayout, and hands this view to three helper objects that are registered
 * on those two children. The owner sets the listener and adapter, then reports progress through
 * setLoadingState, setLoadMoreState and setLoadMoreContinue. The scroll position is kept as the
 * first attached child's adapter position plus its top offset: pause and onSaveInstanceState write
 * it, while resume, setAdapter and onRestoreInstanceState scroll back to it.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A RecyclerView in a pull-to-refresh layout that asks its listener for a refresh, for more items
 * near the end and tells it the scroll direction. The refresh spinner shows the loading state.
 * The fields are kept by PageListTopChecker, RefreshListener and PageScrollListener.
 */
public class PageListView extends FrameLayout {

    final GeneralSwipeRefreshLayout refreshLayout;
    final RecyclerView recyclerView;
    final LinearLayoutManager layoutManager;
    PageListViewListener callback;

    /**
     * Package-private so the helpers in this package can read and write them; in this class
     * refreshing is only cleared, by setLoadingState(false), and loadingMore only mirrors
     * setLoadMoreState.
     */
    boolean refreshing, loadingMore, loadingPrevious, reversed, scrollingUp, waitingForLoad;
    boolean loadMoreEnabled = true, hasMore = true;
    int visibleItemCount, totalItemCount, firstVisibleItem, previousTotal, scrollDistance;
    /**
     * Only the normal pair is written by pause and read by resume; the reversed pair is only
     * zeroed here, by reset.
     */
    int normalFirstItem, reversedFirstItem, normalFirstTop, reversedFirstTop;
    /**
     * Defaults that no method of this class changes.
     */
    int scrollThreshold = 50, loadMoreThreshold = 5;

    public PageListView(Context context) {
        this(context, null);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order of addView calls gives the tree FrameLayout, then refresh layout, then list;
        // the layout manager is set before any adapter so the list can lay out once one arrives.
        refreshLayout = new GeneralSwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context, null);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.addView(recyclerView);
        addView(refreshLayout);
        // The helpers are created after the tree exists, because each one gets this view and its
        // final fields.
        refreshLayout.setOnChildScrollUpListener(new PageListTopChecker(this));
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        recyclerView.addOnScrollListener(new PageScrollListener(this));
    }

    public void setOnPageListViewListener(PageListViewListener listener) {
        callback = listener;
    }

    /** Also scrolls back to the position kept by pause or the saved state. */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        // resume needs an adapter, so a position restored earlier (while the adapter was still
        // null) is applied only here.
        resume();
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setLoadingState(boolean loading) {
        // Passing true only shows the spinner; false also clears refreshing and turns the refresh
        // layout back on.
        refreshLayout.setRefreshing(loading);
        if (!loading) {
            refreshing = false;
            refreshLayout.setEnabled(true);
        }
    }

    public void setLoadMoreState(boolean loading) {
        loadingMore = loading;
    }

    public void setLoadMoreContinue(boolean more) {
        hasMore = more;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Back to the top with a fresh load-more state, before a reload. */
    public void reset() {
        previousTotal = normalFirstItem = normalFirstTop = reversedFirstItem = reversedFirstTop = 0;
        waitingForLoad = false;
        hasMore = true;
        // Offset 0 puts the top of item 0 at the list's top edge.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    /** Keeps the scroll position. */
    public void pause() {
        // Child 0 is the first attached row; with no rows it is null and the kept offset falls
        // back to 0.
        View first = recyclerView.getChildAt(0);
        // Clamped to 0 so a negative result is never kept as a position.
        normalFirstItem = Math.max(layoutManager.l(), 0);
        // Usually zero or negative: a row scrolled 40 px above the top gives -40, and resume then
        // scrolls the same item back to that partial offset.
        normalFirstTop = first != null ? first.getTop() : 0;
    }

    /** Scrolls back to the position kept by pause. */
    public void resume() {
        if (recyclerView.getAdapter() != null) layoutManager.scrollToPositionWithOffset(normalFirstItem, normalFirstTop);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // pause runs first so the parcel gets the current position, not the one kept at the last
        // pause.
        pause();
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.firstItem = normalFirstItem;
        state.firstTop = normalFirstTop;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState saved = (SavedState) state;
        // The wrapped parent state goes to the superclass before this view's own fields are read.
        super.onRestoreInstanceState(saved.getSuperState());
        normalFirstItem = saved.firstItem;
        normalFirstTop = saved.firstTop;
        resume();
    }

    /** The scroll position. */
    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator2();
        int firstItem, firstTop;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            // Reads the two ints in the same order writeToParcel writes them, after the
            // superclass's part; changing either order mixes up the values.
            super(in);
            firstItem = in.readInt();
            firstTop = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(firstItem);
            out.writeInt(firstTop);
        }
    }
}
