/*
 * Handles actions from the favorites screen. refresh opens TwitterTrendActivity for the fragment's
 * account. saveState and restoreState pass the bundle on as named results through the host's
 * composeCallback. reset leaves user-list mode.
 */
package com.drabera.silfalite.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.drabera.silfalite.activity.TwitterTrendActivity;
import com.drabera.silfalite.object.StateCallbacks;
import com.drabera.silfalite.util.AppUtils;

class ExActionListener implements StateCallbacks {
    final UserFavoritesFragment fragment;

    ExActionListener(UserFavoritesFragment userfavoritesfragment) {
        fragment = userfavoritesfragment;
    }

    @Override
    public void refresh() {
        Intent intent = new Intent(fragment.l(), TwitterTrendActivity.class);
        intent.putExtra("accountId", fragment.accountId);
        fragment.a(intent);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // Always goes to the search fragment, unlike saveState, which picks the target from the
        // bundle.
        if (fragment.composeCallback != null) fragment.composeCallback.onNamedResult("silfa:fragment:TwitterSearchFragment", bundle);
    }

    @Override
    public void reset() {
        // Acts only when isHoneycomb() is true and no hardware keyboard is present; otherwise
        // userListMode is kept.
        if (AppUtils.isHoneycomb() && !AppUtils.hasHardwareKeyboard(fragment.getContext())) {
            fragment.userListMode = false;
            fragment.updateToolbar();
        }
    }

    @Override
    public void saveState(Bundle bundle) {
        if (fragment.composeCallback == null) {
            return;
        } else {
            // A method of profile goes to the profile fragment; any other value, a missing one
            // included, goes to the search fragment.
            if ("profile".equals(bundle.getString("method"))) {
                fragment.composeCallback.onNamedResult("silfa:fragment:TwitterProfileFragment", bundle);
                return;
            } else {
                fragment.composeCallback.onNamedResult("silfa:fragment:TwitterSearchFragment", bundle);
                return;
            }
        }
    }
}
