/*
 * Implements StateCallbacks for MentionsFragment in two ways: it launches TwitterTrendActivity, or
 * it hands a Bundle to the fragment's actionCallback under a target fragment name.
 */
package com.drabera.silfalite.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.drabera.silfalite.activity.TwitterTrendActivity;
import com.drabera.silfalite.object.StateCallbacks;
import com.drabera.silfalite.util.AppUtils;

class SearchNavigationListener implements StateCallbacks {
    final MentionsFragment fragment;

    SearchNavigationListener(MentionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void refresh() {
        Intent intent = new Intent(fragment.l(), TwitterTrendActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an instance already in the task gets this intent instead
        // of a new one being stacked; the result returns under request code 0.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("accountId", fragment.accountId);
        fragment.startActivityForResult(intent, 0);
    }

    @Override
    public void restoreState(Bundle state) {
        // Without an action callback the request is dropped without any notice.
        if (fragment.actionCallback != null) {
            fragment.actionCallback.onNamedResult("silfa:fragment:TwitterSearchFragment", state);
        }
    }

    @Override
    public void reset() {
        // searching is cleared only when AppUtils.isHoneycomb() is true and no hardware keyboard
        // is reported; otherwise reset does nothing.
        if (AppUtils.isHoneycomb() && !AppUtils.hasHardwareKeyboard(fragment.getContext())) {
            fragment.searching = false;
            fragment.updateToolbar();
        }
    }

    @Override
    public void saveState(Bundle state) {
        if (fragment.actionCallback != null) {
            // state must be non-null whenever actionCallback is set; a null or absent method falls
            // through to the search fragment name.
            String method = state.getString("method");

            if ("profile".equals(method)) {
                fragment.actionCallback.onNamedResult("silfa:fragment:TwitterProfileFragment", state);
            } else {
                fragment.actionCallback.onNamedResult("silfa:fragment:TwitterSearchFragment", state);
            }
        }
    }
}
