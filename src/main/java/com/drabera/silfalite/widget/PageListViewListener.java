package com.drabera.silfalite.widget;

/**
 * methods for callbacks from user interactions with pagelistview
 */
public interface PageListViewListener {
    /**
     * Called only when no refresh or load-more is running.
     */
    void onRefresh(); // when the user pulls down on the list

    void onLoadMore(); // when the page list needs more items to display

    void onScrollDirectionChanged(boolean scrollingUp); // when direction of scroll changes (true = scrolling up, false = scrolling down)

    boolean isLoadingMore();

}
