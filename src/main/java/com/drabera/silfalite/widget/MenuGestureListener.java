/*
 * Handles the gestures SmartMenuView passes to its GestureDetector: a fling clears pressed
 * buttons, a long press inside menuBarRect opens the current column if its items are loaded, and a
 * single tap reports onItemAdded with mainItem.
 */
package com.drabera.silfalite.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class MenuGestureListener extends GestureDetector.SimpleOnGestureListener {

    final SmartMenuView menu;

    MenuGestureListener(SmartMenuView menu) {
        this.menu = menu;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        menu.clearPressed();
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Raw coordinates are tested here, so menuBarRect must hold screen coordinates.
        if (menu.menuBarRect.contains((int) e.getRawX(), (int) e.getRawY())) {
            if (menu.isLoaded(menu.currentPosition)) menu.show(menu.currentPosition);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (menu.smartMenuClickListener != null) {
            menu.smartMenuClickListener.onItemAdded(menu.currentPosition, menu.mainItem);
        }
        return true;
    }

}
