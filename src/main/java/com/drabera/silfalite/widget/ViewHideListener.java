/*
 * Hides a single menu item once its slide-out ends or is cancelled, setting it INVISIBLE so it
 * keeps its place in the column's layout while not drawn.
 */
package com.drabera.silfalite.widget;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class ViewHideListener implements Animator.AnimatorListener {

    final SmartMenuView menu;
    final View view;

    ViewHideListener(SmartMenuView menu, View view) {
        this.menu = menu;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
