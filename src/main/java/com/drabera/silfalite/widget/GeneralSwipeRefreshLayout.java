/*
 * Swipe-to-refresh layout that can hand the "can the child still scroll up" decision to an
 * ActiveCheck. While one is set, its isActive() result replaces the default check, so a pull
 * starts a refresh only when it returns false.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.drabera.silfalite.listener.ActiveCheck;

public class GeneralSwipeRefreshLayout extends SwipeRefreshLayout {
    private ActiveCheck childScrollUpListener;

    public GeneralSwipeRefreshLayout(Context context) {
        super(context);
    }

    public GeneralSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // Setting the listener to null restores the default check.
        return childScrollUpListener != null ? childScrollUpListener.isActive() : super.canChildScrollUp();
    }

    public void setOnChildScrollUpListener(ActiveCheck listener) {
        this.childScrollUpListener = listener;
    }

}
