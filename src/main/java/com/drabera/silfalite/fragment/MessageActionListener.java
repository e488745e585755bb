/*
 * Handles the results of the recipient picker for DirectMessageFragment. A chosen user id opens
 * TwitterMessageActivity for the account and user. A typed name ends selection and passes the name
 * to the host through activityCallbacks with code 10 and method 4. Clearing the field ends
 * selection only when AppUtils.isHoneycomb is true and there is no hardware keyboard.
 */
package com.drabera.silfalite.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.drabera.silfalite.activity.TwitterMessageActivity;
import com.drabera.silfalite.object.SelectionListener;
import com.drabera.silfalite.util.AppUtils;

class MessageActionListener implements SelectionListener {

    final DirectMessageFragment fragment;

    MessageActionListener(DirectMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIdSelected(long userId) {
        // The flag is cleared without calling updateView, because the activity being started takes
        // over the screen.
        this.fragment.selectingRecipient = false;

        Intent messageIntent = new Intent(this.fragment.l(), TwitterMessageActivity.class);
        messageIntent.putExtra("accountId", this.fragment.accountId);
        messageIntent.putExtra("userId", userId);
        this.fragment.a(messageIntent);
    }

    @Override
    public void onNameSelected(String name) {
        this.fragment.selectingRecipient = false;
        this.fragment.updateView();

        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("method", 4);

        // Needs the host to implement BundleResultListener, since activityCallbacks is null
        // otherwise.
        this.fragment.activityCallbacks.onCompleted(10, bundle);
    }

    @Override
    public void onCleared() {
        if (AppUtils.isHoneycomb() && !AppUtils.hasHardwareKeyboard(this.fragment.getContext())) {
            this.fragment.selectingRecipient = false;
            this.fragment.updateView();
        }
    }
}
