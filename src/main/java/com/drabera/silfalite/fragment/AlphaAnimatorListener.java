/*
 * Reacts to the toolbar background fade animation of a TwitterUserFragment. When the fade starts,
 * it fades the toolbar title to transparent over 100 ms. When the fade ends, it sets the
 * fragment's toolbarFaded flag.
 */
package com.drabera.silfalite.fragment;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

class AlphaAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final TwitterUserFragment fragment;

    AlphaAnimatorListener(TwitterUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // While this is true, fadeToolbarBackground won't start the animator again;
        // ProfileScrollListener sets it back to false once the list leaves its top position.
        fragment.toolbarFaded = true;
    }

    @Override
    public void onAnimationStart(Animator animation) {

        if (fragment.titleView != null) {
            ViewPropertyAnimator.animate(fragment.titleView)
                    .setDuration(100)
                    .alpha(0.0f)
                    .start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
