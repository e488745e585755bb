/*
 * Handles navigation events for the search fragment, in parallel with ListNavigationCallbacks.
 * refresh opens the trend screen for the account. restoreState starts a new search from the
 * bundle. reset leaves search mode and reloads. saveState forwards the bundle to a named fragment
 * through the listener.
 */
package com.drabera.silfalite.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.drabera.silfalite.activity.TwitterTrendActivity;
import com.drabera.silfalite.object.StateCallbacks;
import com.drabera.silfalite.util.AppUtils;

class SearchNavigationCallbacks implements StateCallbacks {

    final SearchFragment owner;

    SearchNavigationCallbacks(SearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void refresh() {

        final Intent intent = new Intent(owner.l(), TwitterTrendActivity.class);
        intent.putExtra("accountId", owner.accountId);
        owner.a(intent);
    }

    @Override
    public void restoreState(Bundle bundle) {
        owner.startNewSearch(bundle);
    }

    @Override
    public void reset() {

        // Uses the same gate as the list version: it applies only when AppUtils.isHoneycomb() is
        // true and no hardware keyboard is reported.
        if (AppUtils.isHoneycomb() && !AppUtils.hasHardwareKeyboard(owner.getContext())) {
            owner.searching = false;
            owner.reload();
        }
    }

    @Override
    public void saveState(Bundle bundle) {

        if (owner.listener == null) {
            return;
        }

        String method = bundle.getString("method");

        // With "profile" the bundle goes to the profile fragment; any other method, or none, goes
        // to the search fragment.
        if ("profile".equals(method)) {
            owner.listener.onNamedResult("silfa:fragment:TwitterProfileFragment", bundle);
        } else {
            owner.listener.onNamedResult("silfa:fragment:TwitterSearchFragment", bundle);
        }
    }
}
