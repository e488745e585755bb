/*
 * Confirms removal of one mute row. First it undoes the server side for types 1 and 3, then it
 * deletes the row by id and reloads the selected tab.
 */
package com.drabera.silfalite.fragment;

import android.content.DialogInterface;

import com.drabera.silfalite.model.TwitterMutes;

class RemoveMuteClickListener implements DialogInterface.OnClickListener {

    final MutesFragment fragment;
    final long muteId;

    RemoveMuteClickListener(MutesFragment fragment, long muteId) {
        this.fragment = fragment;
        this.muteId = muteId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TwitterMutes t = TwitterMutes.findByAccountAndId(
                fragment.accountId, muteId);
        // These flags are the reverse of addMute's: true for type 1 and false for type 3.
        if (t.type == 1)
            fragment.setUserMuted(t.keyword, true);
        else if (t.type == 3)
            fragment.setRetweetMuted(t.keyword, false);
        TwitterMutes
                .deleteById(fragment.accountId, muteId);
        // The selected tab is reloaded, because the long-pressed list belongs to that tab.
        fragment.refreshCursor(fragment.accountId, fragment.currentTab);
    }
}
