/*
 * Handles the confirm button of the user search dialog built in MutesFragment.showSearchDialog.
 * When the search field has text, that text becomes a new mute on the tab that is selected at
 * click time. An empty field adds nothing.
 */
package com.drabera.silfalite.fragment;

import android.content.DialogInterface;

import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.TwitterSearchEditText;

class AddKeywordClickListener implements DialogInterface.OnClickListener {

    final MutesFragment fragment;
    final TwitterSearchEditText input;

    AddKeywordClickListener(MutesFragment fragment, TwitterSearchEditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!StringUtils.isEditTextEmpty(input))
            fragment.addMute(fragment.currentTab, input.getText()
                    .toString());
    }
}
