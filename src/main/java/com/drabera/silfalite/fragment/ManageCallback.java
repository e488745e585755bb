/*
 * OAuth callback for the manager's add-account item: a dismissal does nothing, and a newly added
 * account is reported to the host listener as result 13 with "method" 5.
 */
package com.drabera.silfalite.fragment;

import android.os.Bundle;

import com.drabera.silfalite.object.OAuthCallback;

class ManageCallback implements OAuthCallback {
    final TwitterManageFragment owner;

    ManageCallback(TwitterManageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDialogDismissed() {
    }

    @Override
    public void onAccountAdded(long l) {
        Bundle bundle = new Bundle();
        bundle.putInt("method", 5);
        if(this.owner.fragmentListener != null) {
            this.owner.fragmentListener.onCompleted(13, bundle);
        }

    }
}
