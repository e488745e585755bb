/*
 * Turns RecyclerView scroll callbacks into higher-level events for a single listener: the first
 * visible position and its top offset on every scroll, a direction flip after 100 pixels of
 * travel, and a load-more request near the end of the list. A LoadMoreCallback receives all of
 * these plus scroll-state changes, while a plain BoundsListener gets only the bounds.
 * scrollToPositionWithOffset scrolls through a TopSmoothScroller created for this listener.
 */
package com.drabera.silfalite.object;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.eb;
import android.support.v7.widget.fq;
import android.view.View;

import com.drabera.silfalite.listener.BoundsListener;
import com.drabera.silfalite.util.DebugLog;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private boolean lazyLoad;
    /**
     * Set just before onLoadMore is requested and cleared once totalItemCount grows past
     * previousTotal, which then records the new count.
     */
    private boolean loading;
    private boolean enableLoadMore = true;

    private LoadMoreCallback loadMoreListener;
    private BoundsListener scrollListener;

    private int previousTotal;
    private int visibleThreshold = 1;

    private int firstVisibleIndex;
    /**
     * Travel summed toward the 100-pixel flip threshold; reset only when a flip is reported, so
     * partial travel survives a reversal.
     */
    private int scrollDistance = 0;

    private int firstVisibleItem = 0;
    private int firstItemTop = 0;

    private boolean scrolledDown;

    public EndlessScrollListener(LoadMoreCallback loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public EndlessScrollListener(BoundsListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * At first only non-positive dy counts, and after each reported flip only travel the other way
     * counts. Starting with scrolledDown false, dy of -60 then -50 sums 110, reports 0 and sets
     * scrolledDown; positive dy then sums until another 100 reports 1. A dy of 0 takes the else
     * branch and adds nothing.
     */
    private void accumulateScroll(int dy) {
        if (dy > 0) {

            if (scrolledDown) {
                scrollDistance += dy;
            }

            if (scrollDistance >= 100 && scrolledDown) {
                scrollDistance = 0;

                if(loadMoreListener != null){
                    loadMoreListener.onDirectionChanged(1);
                }

                scrolledDown = false;
            }

        } else {

            if (!scrolledDown) {
                scrollDistance += Math.abs(dy);
            }

            if (scrollDistance >= 100 && !scrolledDown) {
                scrollDistance = 0;

                if(loadMoreListener != null){
                    loadMoreListener.onDirectionChanged(0);
                }

                scrolledDown = true;
            }
        }
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }





    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if(loadMoreListener != null){
            loadMoreListener.onScrollStateChanged(newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView rcv, int dx, int dy) {
        super.onScrolled(rcv, dx, dy);

        if(loadMoreListener != null){
            loadMoreListener.onScrollStateChanged(rcv.getScrollState());
        }

        fq layoutManager = rcv.getLayoutManager();



        int visibleItemCount = rcv.getChildCount();
        int totalItemCount = rcv.getLayoutManager().E();

        if(layoutManager instanceof LinearLayoutManager){
            // Only a LinearLayoutManager refreshes these two fields; with any other manager they
            // are not updated here.
            firstVisibleItem = firstVisibleIndex = ((LinearLayoutManager) layoutManager).l();
        }


        View firstView = layoutManager.i(0);
        View secondView = layoutManager.i(1);

        firstItemTop = firstView == null?0:firstView.getTop();

        // When the first child is partly scrolled off the top, the next child is reported instead:
        // with first visible index 4, first top -30 and second top 120, the report is position 5,
        // top 120.
        if (firstItemTop < 0 && secondView != null) {

            int secondItemTop = secondView.getTop();
            firstItemTop = secondItemTop;

            firstVisibleItem += 1;
        }

        // A LoadMoreCallback takes precedence; each constructor sets only one of the two
        // listeners.
        if(loadMoreListener != null){
            loadMoreListener.onBoundsChanged(firstVisibleItem, firstItemTop, dx, dy);
        }else if(scrollListener != null){
            scrollListener.onBoundsChanged(firstVisibleItem, firstItemTop, dx, dy);
        }

        accumulateScroll(dy);

        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }


        DebugLog.logDebug("onScrollMore [isEnableLoadMore : " + enableLoadMore + ", isLazyLoad : " + lazyLoad +"]");
        DebugLog.logDebug("onScrollMore [last " + (firstVisibleIndex + visibleThreshold) + ", visible " + (totalItemCount - visibleItemCount) + "]");


        // Fires when fewer items lie beyond the visible count than the first index plus threshold:
        // total 20, 5 visible, first index 15, threshold 1 gives 15 < 16, so a load is requested.
        if ((totalItemCount - visibleItemCount) < (firstVisibleIndex + visibleThreshold)) {

            if (lazyLoad || !enableLoadMore) {
                return;
            }

            loading = true;

            if(loadMoreListener != null){
                loadMoreListener.onLoadMore();
            }
        }
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }


    /**
     * Hands the target position to a TopSmoothScroller bound to this listener and to the layout
     * manager, then also applies position and offset directly for a LinearLayoutManager.
     */
    public void scrollToPositionWithOffset(RecyclerView recyclerView, int position, int offset){
        fq layoutManager = recyclerView.getLayoutManager();
        eb smoothScroller = new TopSmoothScroller(this, recyclerView.getContext(), layoutManager);
        smoothScroller.d(position);
        layoutManager.e(position);
        layoutManager.a(smoothScroller);

        if(layoutManager instanceof LinearLayoutManager){
            ((LinearLayoutManager)layoutManager).a(position, offset);
        }
    }
}
