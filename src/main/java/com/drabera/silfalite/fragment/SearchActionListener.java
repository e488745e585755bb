/*
 * Routes the home timeline's search actions. refresh opens TwitterTrendActivity for a result,
 * saveState and restoreState forward a bundle to the fragment's actionCallback under a fragment
 * tag, and reset leaves search mode under one condition.
 */
package com.drabera.silfalite.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.drabera.silfalite.activity.TwitterTrendActivity;
import com.drabera.silfalite.object.StateCallbacks;
import com.drabera.silfalite.util.AppUtils;

class SearchActionListener implements StateCallbacks {

	final HomeTimelineFragment fragment;


	SearchActionListener(HomeTimelineFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void refresh() {

		Intent i = new Intent(fragment.l(), TwitterTrendActivity.class);
		// CLEAR_TOP with SINGLE_TOP delivers the intent to an existing TwitterTrendActivity in the
		// task instead of stacking a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("accountId", fragment.accountId);
		// The result comes back to the fragment with request code 0.
		fragment.startActivityForResult(i, 0);
	}

	@Override
	public void restoreState(Bundle state) {

		// Nothing is forwarded while actionCallback is null.
		if (fragment.actionCallback != null) {
			fragment.actionCallback.onNamedResult("silfa:fragment:TwitterSearchFragment", state);
		}
	}

	@Override
	public void reset() {

		// Clears the search flag and the cursor only when AppUtils.isHoneycomb() holds and no
		// hardware keyboard is found.
		if (AppUtils.isHoneycomb()
				&& !AppUtils.hasHardwareKeyboard(fragment.getContext())){

			// The searching flag is turned off before the cursor is cleared.
			fragment.searching = false;
			fragment.clearCursor();
		}
	}

	@Override
	public void saveState(Bundle state) {

		if(fragment.actionCallback != null){

			// A "method" of "profile" goes to the profile tag. Any other value, including a
			// missing one, goes to the search tag.
			String method = state.getString("method");

			if ("profile".equals(method)){
				fragment.actionCallback.onNamedResult("silfa:fragment:TwitterProfileFragment", state);
			} else {
				fragment.actionCallback.onNamedResult("silfa:fragment:TwitterSearchFragment", state);
			}
		}
	}

}
