/*
 * Brackets the menu's hide animation: while it runs, interacting is set so SmartMenuView skips
 * touch hit-testing, and whether it ends or is cancelled the whole menu becomes GONE and
 * interacting is cleared.
 */
package com.drabera.silfalite.widget;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class HideAnimationListener implements Animator.AnimatorListener {

    final SmartMenuView menu;

    HideAnimationListener(SmartMenuView menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        menu.interacting = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View v = menu;
        v.setVisibility(View.GONE);
        menu.interacting = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        View v = menu;
        v.setVisibility(View.GONE);
        menu.interacting = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
