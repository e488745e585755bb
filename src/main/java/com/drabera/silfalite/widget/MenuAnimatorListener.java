/*
 * Animator listener that SmartMenuBar attaches to the slide-in of a replaced menu item. The item
 * was added INVISIBLE, so showing it as soon as the animation starts lets the slide be seen.
 */
package com.drabera.silfalite.widget;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;

/**
 * Makes the animated menu item visible when its animation starts or ends
 */
class MenuAnimatorListener implements Animator.AnimatorListener
{
    final SmartMenuBar menu;
    final ViewGroup group;

    MenuAnimatorListener(SmartMenuBar itemListView, ViewGroup layout) {
        this.menu = itemListView;
        this.group = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Without this, the item added as INVISIBLE would stay hidden for the whole slide.
        this.group.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Set again at the end, so the item is visible even if it was hidden again during the run.
        this.group.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Do nothing.
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Do nothing.
    }
}
