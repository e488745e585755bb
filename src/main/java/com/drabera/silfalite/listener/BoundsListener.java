package com.drabera.silfalite.listener;

/**
 * Told on every scroll of a list where its first visible row is and by how much it moved.
 */
public interface BoundsListener {
    void onBoundsChanged(int firstVisiblePosition, int firstItemTop, int dx, int dy);
}
