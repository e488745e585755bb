/*
 * Handles the toolbar navigation tap on the user timeline. It leaves filter mode by redrawing and
 * reloading the list, or leaves mention mode by redrawing only; otherwise it calls the host's
 * isEmpty.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class NavigationClickListener8 implements View.OnClickListener {


    final UserTimelineFragment fragment;

    NavigationClickListener8(UserTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(fragment.filtering) {
            fragment.filtering = false;
            fragment.refreshView();
            fragment.restartLoader(fragment.loaderId5);
        } else if(fragment.mentioning) {
            fragment.mentioning = false;
            fragment.refreshView();
        } else if(fragment.host != null) {
            fragment.host.isEmpty();
        }
    }
}
