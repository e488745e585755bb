/*
 * Prepares one menu item as its slide-in starts: it makes the item visible, sets its button's
 * right margin and shifts the item horizontally to fit its column, or cancels the animation when
 * the item has no parent.
 */
package com.drabera.silfalite.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

class SlideInListener implements Animator.AnimatorListener {

    final SmartMenuView menu;
    final View view;
    final ObjectAnimator animator;

    SlideInListener(SmartMenuView menu, View view, ObjectAnimator animator) {
        this.menu = menu;
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            RelativeLayout rl = (RelativeLayout) ((ViewGroup) view).getChildAt(0);
            ImageButton b = (ImageButton) rl.getChildAt(1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) b.getLayoutParams();

            // Example: a column 120 wide and a button 56 wide give shift 32 and right margin 37;
            // an item 200 wide has diff 80 and is moved 80 pixels left.
            int pw = parent.getWidth();
            int bw = b.getWidth();
            int shift = (pw - bw) / 2;
            int diff = view.getWidth() - pw;
            int rightMargin = shift + 5;

            params.setMargins(0, 0, rightMargin, 0);
            b.setLayoutParams(params);
            ViewHelper.setTranslationX(view, -diff);
        } else {
            // Cancelling here runs onAnimationCancel below, which leaves the detached item
            // INVISIBLE.
            animator.cancel();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
