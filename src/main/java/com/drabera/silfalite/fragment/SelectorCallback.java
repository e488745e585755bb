/*
 * Applies search-bar selection events to a TwitterUserSelectorFragment by writing its
 * package-visible fields and views directly. Clearing leaves search mode. A chosen name starts a
 * new search through the fragment's shared service intent. A chosen id is handed to the fragment's
 * listener.
 */
package com.drabera.silfalite.fragment;

import android.os.Bundle;
import android.view.View;

import com.drabera.silfalite.object.SelectionListener;
import com.drabera.silfalite.util.AppUtils;

class SelectorCallback implements SelectionListener {

    final TwitterUserSelectorFragment fragment;

    SelectorCallback(TwitterUserSelectorFragment f) {

        fragment = f;
    }

    @Override
    public void onCleared() {

        fragment.searchMode = false;
        fragment.refreshView();
    }

    @Override
    public void onNameSelected(String name) {

        AppUtils.hideKeyboard(fragment.l());
        fragment.searchMode = false;
        fragment.name = name;
        fragment.hasResults = false;

        fragment.searchBar.setVisibility(View.GONE);
        fragment.recyclerView.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);

        // Overwrites the name extra on the shared intent, so this startService call carries the
        // newly chosen name.
        fragment.serviceIntent.putExtra("name", fragment.name);

        fragment.l().startService(fragment.serviceIntent);
    }

    @Override
    public void onIdSelected(long userId) {

        fragment.searchMode = false;

        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        // Reports the chosen id under result code 9, in a bundle keyed userId.
        fragment.listener.onCompleted(9, bundle);
    }
}
