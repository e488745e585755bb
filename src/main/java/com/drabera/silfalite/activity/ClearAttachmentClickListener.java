/*
 * Removes the link attachment from the tweet form. It clears photoLink, hides linkButton, returns
 * the link's characters to the count and relays out the scroll view.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.view.View;

import com.drabera.silfalite.util.StringUtils;

class ClearAttachmentClickListener implements DialogInterface.OnClickListener {
    final AttachMenuClickListener parent;

    ClearAttachmentClickListener(AttachMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.photoLink = null;
        parent.activity.linkButton.setText(null);
        parent.activity.linkButton.setVisibility(View.GONE);
        // This must run before linkLength is zeroed on the last line, or nothing would be added
        // back.
        parent.activity.remainingChars += parent.activity.linkLength;
        // The count is rebuilt from 140 rather than from remainingChars. For example, a
        // mediaLength of 24 and 10 typed characters give 140 - 24 - 10 = 106. An empty editor
        // counts as 0.
        parent.activity.updateCharCount(140 - parent.activity.mediaLength -
                (!StringUtils.isEditTextEmpty(parent.activity.tweetEditor) ? parent.activity.tweetEditor.getText().toString().length() : 0));
        parent.activity.scrollView.requestLayout();
        parent.activity.linkLength = 0;
    }
}
