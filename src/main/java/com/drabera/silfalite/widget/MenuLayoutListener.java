package com.drabera.silfalite.widget;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.drabera.silfalite.util.ViewUtils;

/**
 * Starts the slide-in animation of a replaced menu item once it is laid out
 */
class MenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final SmartMenuBar menu;
    final LinearLayout layout;

    MenuLayoutListener(SmartMenuBar menu, LinearLayout layout) {
        this.menu = menu;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        // Runs once layout has given the item a height to slide from.
        menu.createSlideAnimator(layout).start();
        // Removed after the first call so that later layouts do not replay the slide.
        ViewUtils.removeGlobalLayoutListenerCompat(layout, this);
    }
}
