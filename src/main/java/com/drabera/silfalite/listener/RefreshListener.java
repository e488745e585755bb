package com.drabera.silfalite.listener;

/**
 * Asks the host to reload everything, e.g. after an account was added.
 */
public interface RefreshListener {
    void onRefresh();
}
