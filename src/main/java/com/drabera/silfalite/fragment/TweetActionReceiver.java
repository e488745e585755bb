/*
 * Reacts to tweet-action broadcasts only while the fragment is shown and has an adapter. Method 1
 * calls isEmpty() on the host's ContentCallback and shows a toast. Any other method reloads the
 * conversation rows from TwitterStatus into the adapter.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterStatus;

class TweetActionReceiver extends BroadcastReceiver {

    final TweetDetailFragment fragment;

    TweetActionReceiver(TweetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!fragment.isHidden() && fragment.adapter != null) {
            // method 1: the tweet was destroyed
            if (intent.getIntExtra("method", -1) == 1) {
                if (fragment.navigationCallback != null) {
                    fragment.navigationCallback.isEmpty();
                }
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.tweet_destroyed), Toast.LENGTH_SHORT).show();
            } else {
                // The old cursor is closed before the query replaces it, so the fragment holds one
                // open cursor; gap positions are recomputed from the same ids and reply count so
                // they match the new rows.
                if (fragment.cursor != null) {
                    fragment.cursor.close();
                }
                fragment.cursor = TwitterStatus.getByStatusIds(fragment.statusIds, fragment.statusId, fragment.accountId);
                fragment.adapter.setGapPositions(fragment.statusIds.size(), TwitterStatus.countByReplyId(fragment.accountId, fragment.statusId));
                fragment.adapter.swapCursor(fragment.cursor);
            }
        }
    }
}
