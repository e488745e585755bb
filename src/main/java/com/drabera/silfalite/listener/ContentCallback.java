package com.drabera.silfalite.listener;

/**
 * Page navigation of the host activity.
 */
public interface ContentCallback extends NavigationListener {
    /** Hands out a loader id: returns the counter, then increments it. */
    int getCount();

    /** Brings an existing fragment to the top; false if there is none. */
    boolean addItem(String fragmentTag, boolean hasTabs);

    /** Reloads the sub-menu of a main menu item. */
    void setPosition(int menuPosition);

    /** Told when the view of the fragment with this tag has been created. */
    void setTitle(String fragmentTag);

    default void onFragmentViewCreated(String fragmentTag) { setTitle(fragmentTag); }

    default void onHomePressed() { isEmpty(); }
}
