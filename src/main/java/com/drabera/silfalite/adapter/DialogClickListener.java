/*
 * Handles a dialog click the same way whichever button was pressed: it writes the status id and
 * method 1 into the Bundle it was built with, then reports progress 0 with that Bundle if the
 * adapter listener is set.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;
import android.os.Bundle;

class DialogClickListener implements DialogInterface.OnClickListener {
    final CompactTweetViewHolder outer;
    final Bundle extras;
    final long statusId;

    DialogClickListener(CompactTweetViewHolder outer, Bundle extras, long statusId) {
        this.outer = outer;
        this.extras = extras;
        this.statusId = statusId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The Bundle is the caller's own object, so these keys stay in it after the click.
        extras.putLong("statusId", statusId);
        extras.putInt("method", 1);
        if(outer.adapter.listener != null)
            outer.adapter.listener.onProgress(0, extras);
    }
}
