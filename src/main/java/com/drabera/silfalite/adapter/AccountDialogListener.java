/*
 * Handles the two-entry dialog opened by a long press on an account row. Choice 0 sends the
 * account's user id with method 2 to the adapter's action handler under code 13. Choice 1 wipes an
 * account that is not active, or, if it is the active one, sends its id with method 1 instead. The
 * holder supplies both the adapter and its context, while the bundle and account are captured when
 * the dialog is built.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;
import android.os.Bundle;

import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.service.TwitterUserStreamService;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;

class AccountDialogListener implements DialogInterface.OnClickListener {

    final AccountViewHolder2 holder;

    final Bundle extras;

    final long userId;

    final TwitterAccount account;

    AccountDialogListener(AccountViewHolder2 viewHolder, Bundle extras, long userId, TwitterAccount account) {
        this.holder = viewHolder;
        this.extras = extras;
        this.userId = userId;
        this.account = account;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {

        switch (position) {

            case 0:

                // The bundle is created empty for each long press, so userId and method are the
                // only keys the handler receives.
                extras.putLong("userId", userId);
                extras.putInt("method", 2);
                if (holder.owner.actionHandler != null) {
                    holder.owner.actionHandler.onCompleted(13, extras);
                }

                break;

            case 1:

                // inactive accounts are removed here; the active one is handed to the action handler
                if (account.currentActive == 0) {

                    // Order matters: the account row and its stored user data go first, then both
                    // per-user preference stores are cleared, then the stream for this id is
                    // stopped.
                    TwitterAccount.deleteAccount(userId);
                    TwitterAccount.purgeAccountUserData(userId);

                    // The temporary store's name is the text temp: followed by the id, so user id
                    // 42 clears the store temp:42.
                    new PrefsEditor(holder.owner.getContext(), "temp:" + userId).clearAll();
                    new SettingsPrefs(holder.owner.getContext(), userId).clearAll();

                    holder.owner.getContext().startService(
                            TwitterUserStreamService.createStreamIntent(holder.owner.getContext(),
                                    userId, "intent.twitter.action.STREAM_STOP"));

                    // Swapping in a fresh query of all accounts is what makes the removed row
                    // disappear from the list.
                    holder.owner.changeCursor(TwitterAccount.queryAllAccounts());

                } else {

                    // The active account is not deleted here; method 1 with its id under code 13
                    // leaves the decision to the handler.
                    extras.putLong("userId", userId);
                    extras.putInt("method", 1);
                    if (holder.owner.actionHandler != null) {
                        holder.owner.actionHandler.onCompleted(13, extras);
                    }

                }

                break;

        }

    }

}
