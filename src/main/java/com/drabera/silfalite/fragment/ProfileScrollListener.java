/*
 * Drives TwitterUserFragment's header effects as its profile list scrolls. While the first item is
 * at the top, it moves the banner for the parallax effect and fades the toolbar background once
 * the first row's top comes near the toolbar height. Otherwise it cancels the fade and makes the
 * toolbar opaque. It also slides the toolbar up with the list, keeping the offset in the
 * fragment's scrollYDelta between 0 and the toolbar height.
 */
package com.drabera.silfalite.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

class ProfileScrollListener extends RecyclerView.OnScrollListener {

    final TwitterUserFragment fragment;

    ProfileScrollListener(TwitterUserFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        android.support.v7.widget.fq lm = recyclerView.getLayoutManager();
        int pos;

        if (lm instanceof LinearLayoutManager) {
            // Only a LinearLayoutManager reports a position, and only then is listPosition
            // updated. Any other manager gives pos 0, so the header effects run as if the list
            // were at its top.
            fragment.listPosition = (pos = ((LinearLayoutManager) lm).l());
        } else {
            pos = 0;
        }

        View view = lm.i(0);
        int listY;

        listY = view == null ? 0 : view.getTop();

        if (pos == 0) {
            fragment.updateHeaderParallax(listY);   // Update Header's paralx effect on list scrolls
        }

        int y = fragment.toolbar.getHeight();
        // The fade needs the first child's top to be positive and within 40 px of the toolbar
        // height. Example: with a 56 px toolbar, a top of 16 px or more fades it, while a top of
        // 10 px makes it opaque.
        if (pos == 0 && listY > 0 && (listY + 40) >= y) {
            fragment.fadeToolbarBackground();
        } else {

            if (fragment.toolbarFadeAnimator != null) {
                fragment.toolbarFadeAnimator.cancel();
            }

            if (fragment.titleView != null) {
                ViewHelper.setAlpha(fragment.titleView, 255f);
            }

            fragment.toolbar.getBackground().setAlpha(255);

            fragment.toolbarFaded = false;
        }

        // Scroll the toolbar with the list
        if (dy > 0) {
            if (Math.abs(ViewHelper.getTranslationY(fragment.toolbar)) < y) {
                fragment.scrollYDelta += dy;

                // Caps the offset at the toolbar height. Example: with y = 56, a delta of 50 plus
                // dy = 10 gives 60, which is stored as 56, so the toolbar never moves further than
                // its own height.
                fragment.scrollYDelta = Math.abs(fragment.scrollYDelta) < y ? fragment.scrollYDelta : y;

                ViewHelper.setTranslationY(fragment.toolbar, -fragment.scrollYDelta);
            }
        } else {
            if (fragment.scrollYDelta > 0) {
                // Scrolling back subtracts |dy| and clamps at 0. Example: 20 - 30 gives 0, which
                // puts the toolbar back in place; dy = 0 changes nothing.
                fragment.scrollYDelta = fragment.scrollYDelta - Math.abs(dy);
                fragment.scrollYDelta = fragment.scrollYDelta >= 0 ? fragment.scrollYDelta : 0;
                ViewHelper.setTranslationY(fragment.toolbar, -fragment.scrollYDelta);
            }
        }
    }

}
