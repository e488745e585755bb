/*
 * Opens the profile screen for the handle picked in the mention dialog, passing the label with
 * every "@" removed as screenName to the adapter's listener; e.g. "@bob" becomes "bob".
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;
import android.os.Bundle;

class ScreenNameClickListener implements DialogInterface.OnClickListener {
    final TweetViewHolder2 holder;
    final CharSequence[] screenNameLabels;

    ScreenNameClickListener(TweetViewHolder2 holder, CharSequence[] screenNameLabels) {
        this.holder = holder;
        this.screenNameLabels = screenNameLabels;
    }

    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("screenName", screenNameLabels[which].toString().replace("@", ""));
        if (holder.adapter.listener != null)
            holder.adapter.listener.openFragment("silfa:fragment:TwitterProfileFragment", bundle);
    }
}
