/*
 * Carries out the option picked in a tweet's action dialog. The items were added by
 * ActionDialogShowListener, each with a tag from 0 to 7, and the switch dispatches on that tag
 * rather than on the position because the number of link rows varies. Each branch either opens a
 * further dialog on the holder or fills the shared status bundle and hands it to the adapter's
 * listener as a status action, a viewer or a fragment. Copying the tweet text is done here
 * directly.
 */
package com.drabera.silfalite.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.drabera.silfalite.R;
import com.drabera.silfalite.object.ListItem;
import com.drabera.silfalite.util.AppUtils;

import java.util.ArrayList;

/**
 * Click handling of the action dialog click options and actions.
 */
class TweetActionClickListener implements DialogInterface.OnClickListener {
    final TweetViewHolder2 holder;
    final ActionDialogAdapter dialogAdapter;
    final long accountId;
    final long statusId;
    final String screenName;
    final ArrayList mentions;
    /**
     * Bundle created once per showActionDialog call and shared by every branch; keys are only
     * added to it.
     */
    final Bundle statusBundle;
    final boolean retweeted;
    final boolean favorited;
    final String tweetText;
    final ArrayList hashtags;
    final long retweetStatusId;
    final long retweetedUserId;
    final String retweetedName;

    TweetActionClickListener(TweetViewHolder2 holder, ActionDialogAdapter dialogAdapter, long accountId, long statusId,
                             String screenName,ArrayList mentions,Bundle statusBundle,boolean retweeted,
                             boolean favorited, String tweetText, ArrayList hashtags, long retweetStatusId,
                             long retweetedUserId, String retweetedName) {
        this.holder = holder;
        this.dialogAdapter = dialogAdapter;
        this.accountId = accountId;
        this.statusId = statusId;
        this.screenName = screenName;
        this.mentions = mentions;
        this.statusBundle = statusBundle;
        this.retweeted = retweeted;
        this.favorited = favorited;
        this.tweetText = tweetText;
        this.hashtags = hashtags;
        this.retweetStatusId = retweetStatusId;
        this.retweetedUserId = retweetedUserId;
        this.retweetedName = retweetedName;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before any branch runs, including those that open another dialog.
        dialog.dismiss();
        // get selected list item's tag
        ListItem item = dialogAdapter.getListItem(which);
        // Start new fragment based on result of selected item
        switch (item.tag) {
            // compose reply for account
            case 0:
                // statusId is the reply target; with mentions the holder shows a choice dialog,
                // otherwise it requests the compose directly.
                holder.showReplyDialog(accountId, statusId, screenName, mentions);
                break;
            // retweet tweet
            case 1:
                statusBundle.putLong("statusId", statusId);
                // Sends the state the tweet had when the dialog was built;
                // ActionDialogShowListener used the same flag to label the item as retweet or undo
                // retweet.
                statusBundle.putBoolean("isRetweeted", retweeted);
                if (holder.adapter.listener != null)
                    holder.adapter.listener.onStatusAction(2, statusBundle);
                break;
            // favorite tweet
            case 2:
                statusBundle.putLong("statusId", statusId);
                statusBundle.putBoolean("isFavorite", favorited);
                if (holder.adapter.listener != null)
                    holder.adapter.listener.onStatusAction(3, statusBundle);
                break;
            case 3:
                // open the selected link in the web viewer
                statusBundle.putString("link", item.text);
                if (holder.adapter.listener != null)
                    holder.adapter.listener.openViewer(4, statusBundle);
                break;
            // view list of hashtags if are found
            case 4:
                // With one hashtag the item text is "#" plus the tag, and that text, "#" included,
                // becomes the search keyword; more than one opens the pick list instead.
                if (hashtags != null && hashtags.size() > 1) {
                    holder.showHashtagDialog(hashtags);
                } else {
                    statusBundle.putString("keyword", item.text);
                    statusBundle.putString("method", "tweets");
                    if (holder.adapter.listener != null)
                        holder.adapter.listener.openFragment("silfa:fragment:TwitterSearchFragment", statusBundle);
                }
                break;
            // view mentioned account(s)
            case 5:
                // If tweet contains mentions open dialog otherwise open fragment
                if (mentions == null || mentions.isEmpty()) {
                    // Here the item text is "@" plus the author's screenName, so stripping "@"
                    // leaves the handle.
                    statusBundle.putString("screenName", item.text.replace("@", ""));
                    if (holder.adapter.listener != null)
                        holder.adapter.listener.openFragment("silfa:fragment:TwitterProfileFragment", statusBundle);
                } else {
                    holder.showMentionDialog(screenName, mentions);
                }
                break;
            // copy text to clipboard
            case 6:
                // When AppUtils.isHoneycomb() is true the android.content ClipboardManager with
                // ClipData is used, otherwise the older android.text ClipboardManager, which takes
                // plain text.
                if (AppUtils.isHoneycomb()) {
                    ClipboardManager clipboard = (ClipboardManager) holder.adapter.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(null, tweetText);
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) holder.adapter.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(tweetText);
                }
                Toast.makeText(holder.adapter.getContext(), holder.adapter.getContext().getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                break;
            case 7:
                ArrayList<String> statuses = new ArrayList<String>();
                // Ids travel as strings, and the retweet id is added only when above zero; e.g.
                // statusId 10 with retweetStatusId 0 gives ["10"], with 25 gives ["10", "25"].
                statuses.add("" + statusId);
                if (retweetStatusId > 0) {
                    statuses.add("" + retweetStatusId);
                }
                statusBundle.putStringArrayList("statusIDs", statuses);
                statusBundle.putLong("statusId", statusId);
                statusBundle.putString("screenName", screenName);
                statusBundle.putLong("retweetedUserId", retweetedUserId);
                statusBundle.putString("retweetedName", retweetedName);
                if (holder.adapter.listener != null)
                    holder.adapter.listener.openFragment("silfa:fragment:TwitterTweetDetailFragment", statusBundle);
                break;
        }
    }
}
