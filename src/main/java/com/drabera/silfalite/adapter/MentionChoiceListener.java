package com.drabera.silfalite.adapter;

import android.content.DialogInterface;

/**
 * Choice listener for the mentions dialog, records the checked
 * status of each multi-choice mention item by its index.
 */
class MentionChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final TweetViewHolder2 holder;
    final boolean[] checked;

    MentionChoiceListener(TweetViewHolder2 holder, boolean[] checked) {
        this.holder = holder;
        this.checked = checked;
    }

    /**
     * Writes into the array shared with ReplyConfirmListener, so the checks are read there when
     * Reply is tapped.
     */
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
