/*
 * Implements StateCallbacks for the user timeline. refresh opens TwitterTrendActivity for the
 * owner's account, restoreState and saveState forward a bundle to the host's mentionListener under
 * a fragment tag, and reset clears mentioning and redraws the view.
 */
package com.drabera.silfalite.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.drabera.silfalite.activity.TwitterTrendActivity;
import com.drabera.silfalite.object.StateCallbacks;
import com.drabera.silfalite.util.AppUtils;

class TwitterNavigator implements StateCallbacks {
    final UserTimelineFragment owner;

    TwitterNavigator(UserTimelineFragment owner) {
        this.owner = owner;
    }

    @Override
    public void refresh() {
        Intent intent = new Intent(this.owner.l(), TwitterTrendActivity.class);
        intent.putExtra("accountId", this.owner.accountId);
        this.owner.startActivity(intent);
    }

    @Override
    public void restoreState(Bundle bundle) {
        if(this.owner.mentionListener != null) {
            this.owner.mentionListener.onNamedResult("silfa:fragment:TwitterSearchFragment", bundle);
        }

    }

    @Override
    public void reset() {
        // Only applies when isHoneycomb() holds and no hardware keyboard is present; otherwise
        // mentioning stays set.
        if(AppUtils.isHoneycomb() && !AppUtils.hasHardwareKeyboard(this.owner.getContext())) {
            this.owner.mentioning = false;
            this.owner.refreshView();
        }

    }

    @Override
    public void saveState(Bundle bundle) {
        if(this.owner.mentionListener != null) {
            // A bundle whose "method" is "profile" goes to the profile fragment tag; any other
            // value, including a missing one, goes to the search tag.
            if("profile".equals(bundle.getString("method"))) {
                this.owner.mentionListener.onNamedResult("silfa:fragment:TwitterProfileFragment", bundle);
            } else {
                this.owner.mentionListener.onNamedResult("silfa:fragment:TwitterSearchFragment", bundle);
            }
        }

    }
}
