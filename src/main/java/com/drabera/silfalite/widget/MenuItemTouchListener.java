/*
 * Touch handler for one SmartMenuBar item: it keeps the button's pressed look in step with the
 * finger, then hands every event to the bar's sub menu with this item's context.
 */
package com.drabera.silfalite.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.drabera.silfalite.object.PositionArgs;

/**
 * Updates a menu button's pressed state and forwards the touch to the sub menu
 */
class MenuItemTouchListener implements View.OnTouchListener
{
    final SmartMenuBar menu;
    final ImageButton button;
    final int position;
    final PositionArgs menuItem;

    MenuItemTouchListener(SmartMenuBar menu, ImageButton button, int position, PositionArgs menuItem) {
        this.menu = menu;
        this.button = button;
        this.position = position;
        this.menuItem = menuItem;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // ACTION_MOVE and other actions leave the pressed state unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                button.setPressed(false);
                break;
            case MotionEvent.ACTION_DOWN:
                button.setPressed(true);
        }

        // The sub menu is told the bar's screen rect, button, position and item before each event,
        // so it always acts on the item being touched; subMenu must already be set through
        // setSubMenuItem.
        menu.subMenu.setMenuBarRect(menu.getRect());
        menu.subMenu.setButtonView(position, button);
        menu.subMenu.setCurrentPosition(position);
        menu.subMenu.setMainObject(menuItem);
        menu.subMenu.dispatchTouchEvent(event);

        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this item.
        return true;
    }
}
