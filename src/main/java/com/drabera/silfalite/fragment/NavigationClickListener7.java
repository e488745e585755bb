/*
 * Forwards a toolbar navigation click to the host's ContentCallback by calling isEmpty on it,
 * doing nothing when none is attached.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class NavigationClickListener7 implements View.OnClickListener {
    NavigationClickListener7(FollowingFragment followingFragment) {
        this.fragment = followingFragment;
    }
    final FollowingFragment fragment;
    @Override
    public void onClick(View v) {
        if (fragment.navigationListener != null) fragment.navigationListener.isEmpty();
    }
}
