/*
 * Turns navigation events into actions for the list fragment. refresh opens the trend screen for
 * the current account. restoreState and saveState forward bundles to named fragment targets
 * through the action handler. reset leaves search mode.
 */
package com.drabera.silfalite.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.drabera.silfalite.activity.TwitterTrendActivity;
import com.drabera.silfalite.object.StateCallbacks;
import com.drabera.silfalite.util.AppUtils;

class ListNavigationCallbacks implements StateCallbacks {

    final TwitterListFragment owner;

    ListNavigationCallbacks(TwitterListFragment fragment) {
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

        // With a null handler the bundle is dropped.
        if (owner.actionHandler != null) {
            owner.actionHandler.onNamedResult("silfa:fragment:TwitterSearchFragment", bundle);
        }
    }

    @Override
    public void reset() {

        // Search mode is cleared only when AppUtils.isHoneycomb() is true and no hardware keyboard
        // is reported; otherwise nothing changes.
        if (AppUtils.isHoneycomb() && !AppUtils.hasHardwareKeyboard(owner.getContext())) {
            owner.isSearching = false;
            owner.setupToolbar();
        }
    }

    @Override
    public void saveState(Bundle bundle) {

        if (owner.actionHandler == null) {
            return;
        }

        String method = bundle.getString("method");

        // A method of "profile" routes to the profile fragment. Any other value, including null
        // when the key is absent, routes to the search fragment.
        if ("profile".equals(method)) {
            owner.actionHandler.onNamedResult("silfa:fragment:TwitterProfileFragment", bundle);
        } else {
            owner.actionHandler.onNamedResult("silfa:fragment:TwitterSearchFragment", bundle);
        }
    }
}
