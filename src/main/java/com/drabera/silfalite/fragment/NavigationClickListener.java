package com.drabera.silfalite.fragment;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {

    final TwitterListSelectorFragment fragment;


    NavigationClickListener(TwitterListSelectorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not used; the click only calls fragment.a().
        fragment.a();
    }

}
