/*
 * Brackets a column's show animation: the menu becomes visible and animating blocks hit-testing
 * while it runs; at the end each item's on-screen bounds are recorded for SmartMenuView's touch
 * handling, and a cancel hides the menu again.
 */
package com.drabera.silfalite.widget;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;

class ShowAnimationListener implements Animator.AnimatorListener {

    final SmartMenuView menu;
    final ViewGroup group;
    final int position;

    ShowAnimationListener(SmartMenuView menu, ViewGroup group, int position) {
        this.menu = menu;
        this.group = group;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        menu.setVisibility(View.VISIBLE);
        menu.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.animating = false;
        // Bounds are taken only after the slide-in ends, so they match where items come to rest;
        // screen coordinates make them comparable with getRawX and getRawY, and key i is child
        // index i.
        SparseArray<Rect> childRects = new SparseArray<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup v = (ViewGroup) group.getChildAt(i);
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            Rect childRect = new Rect(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
            childRects.put(i, childRect);
        }
        menu.childRectsByPosition.put(position, childRects);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        menu.setVisibility(View.GONE);
        menu.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
