/*
 * Ties the SlideView's visibility to its slide animation: the view is shown as the animation
 * starts and, if shown is false when it ends, removed from layout; a cancel changes nothing.
 */
package com.drabera.silfalite.widget;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class SlideAnimationListener implements Animator.AnimatorListener {

    final SlideView slideView;

    SlideAnimationListener(SlideView slideView) {
        this.slideView = slideView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        slideView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!slideView.shown) {
            View v = slideView;
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
