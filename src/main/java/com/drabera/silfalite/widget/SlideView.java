/*
 * Layout that slides out of view and back along one edge, with the direction taken from the
 * slideViewSyle attribute: when hiding, 0 moves up, 1 down, 2 left and 3 right. slide moves the
 * view by translation, either animated over 500 ms or set at once, and tracks shown so repeated
 * requests are ignored. When visibilityMode is 0 or layoutChange is set, it instead registers a
 * PreDrawSlideListener. show, hide and showDelayed are the entry points, and hide cancels a
 * pending delayed show.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.drabera.silfalite.R;
import com.drabera.silfalite.util.AppUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class SlideView extends RelativeLayout {

    /**
     * Starts false, so the first direct hide is ignored and the first show slides.
     */
    boolean shown;
    int visibilityMode = -1;
    private int slideDirection = 0;
    private ObjectAnimator animator;
    private Runnable hideRunnable;

    public SlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);



    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);

    }

    public SlideView(Context context) {
        super(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are obtained even when attrs is null, but the direction is read only when
        // attrs exist; otherwise it stays 0.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.slideViewSyle);
        if (attrs != null) {
            slideDirection = arr.getInteger(0, 0);
        }
        arr.recycle();
    }

    final void slide(final boolean show, final boolean animate, final boolean layoutChange) {

        if (visibilityMode == 0 || layoutChange) {
            getViewTreeObserver().addOnPreDrawListener(
                    new PreDrawSlideListener(this, show, animate));


        } else if (this.shown != show) { // If we are already showing or hiding, don't do anything

            this.shown = show;

            int slideDistanceX = 0;
            int slideDistanceY = 0;
            switch (this.slideDirection) {
                case 0:
                    // Showing always returns the translation to 0. Hiding shifts the view by its
                    // measured size plus padding: height 120 with paddingTop 8 in direction 0
                    // gives translationY -128.
                    slideDistanceY = show ? 0 : -(this.getMeasuredHeight() + getPaddingTop());
                    break;
                case 1:
                    slideDistanceY = show ? 0 : (this.getMeasuredHeight() + getPaddingTop());
                    break;
                case 2:
                    slideDistanceX = show ? 0 : -(this.getMeasuredWidth() + getPaddingLeft());
                    break;
                case 3:
                    slideDistanceX = show ? 0 : (this.getMeasuredWidth() + getPaddingRight());
                    break;
            }

            boolean useTranslation =
                    (this.slideDirection == 0 || this.slideDirection == 1);

            if (animate) {
                // Any slide in progress is cancelled, so the new animator starts from the current
                // translation.
                if (this.animator != null &&
                        (this.animator.isStarted() || this.animator.isRunning())) {
                    this.animator.cancel();
                }

                this.animator =
                        ObjectAnimator.ofFloat(
                                this, useTranslation ? "translationY" : "translationX",
                                useTranslation ? slideDistanceY : slideDistanceX);


                this.animator.setDuration(500);
                this.animator.setInterpolator(new DecelerateInterpolator(4.0f));
                this.animator.addListener(new SlideAnimationListener(this));
                // This branch does not set visibility here; only the non-animated branch does.
                this.animator.start();


            } else {
                if (useTranslation) {
                    ViewHelper.setTranslationY(this, slideDistanceY);
                } else {
                    ViewHelper.setTranslationX(this, slideDistanceX);
                }

                setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }

            // When AppUtils.isHoneycomb() is false, clickability follows show.
            if (!AppUtils.isHoneycomb()) {
                setClickable(show);
            }
        }
    }

    public void show(boolean animate) {
        slide(true, animate, false);
    }

    /**
     * The runnable is kept in hideRunnable so that hide() can cancel the pending show; the delay
     * is in milliseconds.
     */
    public void showDelayed(boolean animate, int delay) {
        this.hideRunnable = new DelayedSlideRunnable(this, animate);
        this.postDelayed(hideRunnable, delay);


    }

    public void hide(boolean animate) {

        if (this.hideRunnable != null) {
            this.removeCallbacks(hideRunnable);
        }

        slide(false, animate, false);
    }

}
