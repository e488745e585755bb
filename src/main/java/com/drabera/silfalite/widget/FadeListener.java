/*
 * Keeps a view's visibility in line with an alpha fade: a fade-in shows the view as it starts, and
 * a fade-out removes it from layout once it ends.
 */
package com.drabera.silfalite.widget;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class FadeListener implements Animator.AnimatorListener {

    final SmartMenuView menu;
    final boolean hiding;
    final View view;

    FadeListener(SmartMenuView menu, boolean hiding, View view) {
        this.menu = menu;
        this.hiding = hiding;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (!hiding) view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (hiding) view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled fade-out, such as one stopped by dismiss, also ends GONE, so a partial fade
        // never leaves the view on screen.
        if (hiding) view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
