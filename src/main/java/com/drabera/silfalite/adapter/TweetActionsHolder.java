/*
 * Action bar row under a tweet: one click handler serves the reply, retweet, favorite and share
 * buttons, reads the tweet from the adapter's cursor at the row before this one, and either shows
 * a dialog or sends a Bundle to the adapter's listener through onProgress. Replying to a tweet
 * with mentions opens a multi-choice dialog whose two listeners share one checked-state array and
 * one Bundle.
 */
package com.drabera.silfalite.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.drabera.silfalite.R;
import com.drabera.silfalite.object.Dialogs;
import com.drabera.silfalite.object.ResultLists;
import com.drabera.silfalite.object.SerializationHelper;

final class TweetActionsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TimelineAdapter2 adapter;
    public ImageButton replyButton;
    public ImageButton retweetButton;
    public ImageButton favoriteButton;
    public ImageButton shareButton;
    public TweetActionsHolder(TimelineAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.replyButton = (ImageButton) itemView.findViewById(R.id.tweet_reply_button);
        this.retweetButton = (ImageButton) itemView.findViewById(R.id.tweet_retweet_button);
        this.favoriteButton = (ImageButton) itemView.findViewById(R.id.tweet_favorite_button);
        this.shareButton = (ImageButton) itemView.findViewById(R.id.tweet_share_button);

        // All four buttons route to onClick below, which tells them apart by view id.
        this.replyButton.setOnClickListener(this);
        this.retweetButton.setOnClickListener(this);
        this.favoriteButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
    }

    public void onClick(View view) {
        // The action row sits right after its tweet
        int pos = e() - 1;
        final Cursor cursor = adapter.getCursor();
        // If the cursor cannot move to that row, the click does nothing.
        if (cursor.moveToPosition(pos)) {
            long accountId = cursor.getLong(cursor.getColumnIndex("accountId"));
            long statusId = cursor.getLong(cursor.getColumnIndex("statusId"));
            boolean isRetweeted = (cursor.getInt(cursor.getColumnIndex("isRetweeted")) == 1);
            boolean isFavorited = (cursor.getInt(cursor.getColumnIndex("isFavorited")) == 1);
            String screenName = cursor.getString(cursor.getColumnIndex("screenName"));
            String tweet = cursor.getString(cursor.getColumnIndex("text"));
            String entities = cursor.getString(cursor.getColumnIndex("entities"));

            Bundle extras = new Bundle();
            switch (view.getId()) {
                case R.id.tweet_share_button:
                    // Share opens a copy dialog with the tweet text and a status link built from
                    // the screen name and status id.
                    Dialogs.showCopyDialog(adapter.getContext(), tweet, "https://twitter.com/" + screenName + "/status/" + statusId);
                    break;
                case R.id.tweet_favorite_button:
                    extras.putLong("statusId", statusId);
                    // The current favorite state is sent under code 3 with the status id but no
                    // account id.
                    extras.putBoolean("isFavorite", isFavorited);
                    if (adapter.listener != null)
                        adapter.listener.onProgress(3, extras);
                    break;
                case R.id.tweet_reply_button:
                    // The entities column holds a serialized ResultLists whose directMessages list
                    // gives one map per mentioned user, each with a "screenName" entry.
                    final ResultLists resultLists = (ResultLists) SerializationHelper.deserialize(entities);
                    int mentionsCount = resultLists.directMessages.size();

                    if (resultLists.directMessages != null && mentionsCount > 0) {
                        // Both arrays are sized to the mention count; checkedItems starts all
                        // false and is shared with the dialog and both listeners, so the confirm
                        // step sees every tick.
                        final boolean[] checkedItems = new boolean[mentionsCount];
                        final CharSequence[] items = new CharSequence[mentionsCount];

                        if (mentionsCount >= 1) {
                            for (int i = 0; i < mentionsCount; i++) {
                                items[i] = "@" + resultLists.directMessages.get(i).get("screenName");
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getContext());
                            builder.a(adapter.getContext().getString(2131165422));
                            builder.setMultiChoiceItems(items, checkedItems, new MentionChoiceListener2(this, checkedItems));
                            // The Bundle made for this click goes to the confirm listener, which
                            // fills it and sends it only after the user confirms.
                            builder.a(adapter.getContext().getString(2131165465), new MentionConfirmListener(this, mentionsCount, checkedItems, items, extras, accountId, statusId, screenName));
                            builder.b().show();
                        }
                    } else {
                        // Without mentions the reply goes straight out with only the author's
                        // handle, using the same keys and code 1 as the confirm path.
                        extras.putLong("accountId", accountId);
                        extras.putLong("replyStatusId", statusId);
                        extras.putString("mentions", "@" + screenName + " ");
                        if (adapter.listener != null)
                            adapter.listener.onProgress(1, extras);
                    }
                    break;
                case R.id.tweet_retweet_button:
                    extras.putLong("accountId", accountId);
                    extras.putLong("statusId", statusId);
                    // Retweet sends the current retweet state under code 2.
                    extras.putBoolean("isRetweeted", isRetweeted);
                    if (adapter.listener != null)
                        adapter.listener.onProgress(2, extras);
                    break;
            }
        }
    }
}
