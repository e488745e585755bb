/*
 * Passes a navigation click on to the host's ContentCallback.isEmpty(), and does nothing when the
 * host supplied no callback.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class BackClickListener2 implements android.view.View.OnClickListener {

    final TwitterFollowersFragment fragment;

    BackClickListener2(TwitterFollowersFragment twitterfollowersfragment) {

        fragment = twitterfollowersfragment;
    }

    @Override
    public void onClick(View view) {

        if (fragment.listener != null) fragment.listener.isEmpty();
    }
}
