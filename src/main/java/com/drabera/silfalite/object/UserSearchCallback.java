/*
 * StateCallback given to the user selector adapter. onSave closes the keyboard, posts a
 * DismissDropDownTask, dims and disables the button, then dispatches on the bundle's "action": 0
 * reports the "name" string and 1 reports the "userId" long.
 */
package com.drabera.silfalite.object;

import android.os.Bundle;
import android.widget.ImageButton;

import com.drabera.silfalite.listener.StateCallback;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.widget.TwitterSearchEditText;
import com.nineoldandroids.view.ViewHelper;

class UserSearchCallback implements StateCallback {
    final SearchBarController owner;
    final TwitterSearchEditText editText;
    final ImageButton clearButton;
    final SelectionListener callback;

    UserSearchCallback(SearchBarController owner, TwitterSearchEditText editText, ImageButton clearButton, SelectionListener callback) {
        this.owner = owner;
        this.editText = editText;
        this.clearButton = clearButton;
        this.callback = callback;
    }

    @Override
    public void onSave(Bundle bundle) {
        AppUtils.hideKeyboard(owner.activity);
        editText.post(new DismissDropDownTask(this));
        ViewHelper.setAlpha(clearButton, 0.2f);
        clearButton.setEnabled(false);

        // A missing action reads as -1; like any value other than 0 or 1, it reports nothing, yet
        // the button stays disabled. A missing userId is passed as -1. Unlike the clear listener,
        // the field is not disabled here.
        switch (bundle.getInt("action", -1)) {
            case 0:
                callback.onNameSelected(bundle.getString("name"));
                break;
            case 1:
                callback.onIdSelected(bundle.getLong("userId", -1));
                break;
        }
    }

    @Override
    public void onRestore(Bundle bundle) {
    }
}
