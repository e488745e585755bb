/*
 * Handles the confirm button of the plain keyword dialog from MutesFragment.showKeywordDialog. It
 * reads the EditText only at click time and adds its text as a mute on fragment.currentTab. Empty
 * input is ignored.
 */
package com.drabera.silfalite.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.drabera.silfalite.util.StringUtils;

class KeywordDialogListener implements DialogInterface.OnClickListener {

    final MutesFragment fragment;
    final EditText input;

    KeywordDialogListener(MutesFragment fragment, EditText input) {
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
