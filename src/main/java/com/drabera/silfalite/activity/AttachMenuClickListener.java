/*
 * Opens a dialog on a click on the attach control, titled with the attach menu title. It offers a
 * cancel label with no listener and a remove label wired to ClearAttachmentClickListener, which
 * undoes the link attachment.
 */
package com.drabera.silfalite.activity;

import android.view.View;

import com.drabera.silfalite.R;

class AttachMenuClickListener implements View.OnClickListener {
    /**
     * Read by ClearAttachmentClickListener through its parent reference, so the remove action
     * reaches the same activity.
     */
    final TwitterTweetActivity activity;

    AttachMenuClickListener(TwitterTweetActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        android.support.v7.a.t dialogBuilder = new android.support.v7.a.t(activity);
        dialogBuilder.b(activity.getString(R.string.attach_menu_title));
        dialogBuilder.b(activity.getString(R.string.cancel), null);
        dialogBuilder.a(activity.getString(R.string.remove), new ClearAttachmentClickListener(this));
        dialogBuilder.c();
    }
}
