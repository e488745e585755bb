/*
 * Keeps PageListView's scroll bookkeeping current on every scroll event: it copies counts and
 * first-item positions into the list's fields, turns scrolling that builds up against the current
 * direction into direction-change callbacks, and fires onLoadMore once the remaining items fall
 * within loadMoreThreshold. All of this state is shared with PageListView and its callback through
 * package fields.
 */
package com.drabera.silfalite.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Tracks the scroll position and direction of the page list and asks for more items
 * when the end of the list comes near.
 */
class PageScrollListener extends RecyclerView.OnScrollListener {

    final PageListView pageList;

    PageScrollListener(PageListView pageList) {
        this.pageList = pageList;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        pageList.visibleItemCount = recyclerView.getChildCount();
        pageList.totalItemCount = recyclerView.getLayoutManager().E();
        if(layoutManager instanceof LinearLayoutManager)
        pageList.firstVisibleItem = ((LinearLayoutManager) layoutManager).l();
        // The first visible index is saved separately for the reversed and normal orders, so each
        // order keeps its own last position.
        if(pageList.reversed){
            pageList.reversedFirstItem = pageList.firstVisibleItem;
        }else{
            pageList.normalFirstItem = pageList.firstVisibleItem;
        }
        View firstItem = layoutManager.i(0);
        View next = pageList.getChildAt(1);
        pageList.normalFirstTop = firstItem != null ? firstItem.getTop() : 0;
        // When a second child exists, its top and the next index replace the first item's, so the
        // stored position points past the first item.
        if (next != null) {
            if(!pageList.reversed){
                pageList.normalFirstTop = next.getTop();
                pageList.normalFirstItem +=1;
            }else{
                pageList.reversedFirstTop = next.getTop();
                pageList.reversedFirstItem +=1;
            }
        }

        if (dy > 0) { // down
            // dy is the pixel distance scrolled
            if (pageList.scrollingUp) {
                pageList.scrollDistance += dy;
            }
            // Distance only grows while moving against the current direction and is not cleared by
            // a short reversal; with threshold 50 and scrollingUp true, downward dy of 20, 20 and
            // 20 gives 20, 40 and 60, so the third event flips to down and notifies.
            if (pageList.scrollDistance >= pageList.scrollThreshold && pageList.scrollingUp) {
                pageList.scrollDistance = 0;
                pageList.scrollingUp = false;
                if (pageList.callback != null) pageList.callback.onScrollDirectionChanged(pageList.scrollingUp);
            }
        } else { // Abs ensures up scrolling is positive
            if (!pageList.scrollingUp) {
                pageList.scrollDistance += Math.abs(dy);
            }
            if (pageList.scrollDistance >= pageList.scrollThreshold && !pageList.scrollingUp) {
                pageList.scrollDistance = 0;
                pageList.scrollingUp = true;
                if (pageList.callback != null) pageList.callback.onScrollDirectionChanged(pageList.scrollingUp);
            }
        }
        // waitingForLoad clears once the item count rises above previousTotal, which then records
        // the new count.
        if (pageList.waitingForLoad) {
            if (pageList.totalItemCount > pageList.previousTotal) {
                pageList.waitingForLoad = false;
                pageList.previousTotal = pageList.totalItemCount;
            }
        }
        // check if we should load more of the list
        if (pageList.totalItemCount - pageList.visibleItemCount <= (pageList.firstVisibleItem + pageList.loadMoreThreshold) && pageList.loadMoreEnabled && pageList.hasMore && !pageList.loadingPrevious && !pageList.loadingMore) {
            // End has been reached
            pageList.waitingForLoad = true;
            // Example: 40 items, 8 visible, first visible 30 and threshold 5 give 32 <= 35, so
            // more are requested; the gate reads loadingMore and loadingPrevious, not
            // waitingForLoad.
            if (pageList.callback != null) pageList.callback.onLoadMore();
        }
    }
}
