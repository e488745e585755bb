/*
 * Callbacks for an item removed, added or moved at list positions, with PositionArgs for added and
 * moved items.
 */
package com.drabera.silfalite.widget;

import com.drabera.silfalite.object.PositionArgs;

public interface ItemChangeListener {
    public void onItemRemoved(int position);
    public void onItemAdded(int position, PositionArgs args);
    public void onItemMoved(int fromPosition, int toPosition, PositionArgs args1, PositionArgs args2);
}
