/*
 * Writes each tick or untick in the mention dialog into the checkedItems array it shares with
 * MentionConfirmListener, which reads the final states on confirm.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;

class MentionChoiceListener2 implements DialogInterface.OnMultiChoiceClickListener {
    final TweetActionsHolder holder;
    final boolean[] checkedItems;

    MentionChoiceListener2(TweetActionsHolder holder, boolean[] checkedItems) {
        this.holder = holder;
        this.checkedItems = checkedItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checkedItems[which] = isChecked;
    }
}
