package com.drabera.silfalite.listener;

/**
 * The host's up/back step; true when nothing is left to go back to.
 */
public interface NavigationListener {
    boolean isEmpty();
}
