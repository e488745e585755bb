package com.drabera.silfalite.listener;

/**
 * Asked by GeneralSwipeRefreshLayout whether its list can still scroll up; true keeps the pull
 * from starting a refresh.
 */
public interface ActiveCheck {
    boolean isActive();
}
