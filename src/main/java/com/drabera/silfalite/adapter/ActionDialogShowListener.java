package com.drabera.silfalite.adapter;

import android.content.Context;
import android.content.DialogInterface;

import com.drabera.silfalite.R;
import com.drabera.silfalite.object.ListItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * Show listener for the dialog when it's first displayed, the list of options
 * are populated with action options and items based on matrix
 */
class ActionDialogShowListener implements DialogInterface.OnShowListener {
    final TweetViewHolder2 holder;
    final ActionDialogAdapter dialogAdapter;
    final Context context;
    final boolean retweeted;
    final boolean favorited;
    final ArrayList urls;
    final ArrayList hashtags;
    final ArrayList mentions;
    final String screenName;

    ActionDialogShowListener(TweetViewHolder2 holder, ActionDialogAdapter dialogAdapter, Context context, boolean retweeted,
                             boolean favorited, ArrayList urls, ArrayList hashtags, ArrayList mentions, String screenName) {
        this.holder = holder;
        this.dialogAdapter = dialogAdapter;
        this.context = context;
        this.retweeted = retweeted;
        this.favorited = favorited;
        this.urls = urls;
        this.hashtags = hashtags;
        this.mentions = mentions;
        this.screenName = screenName;
    }

    /**
     * Runs on every show, so the list is cleared first to keep items from doubling. Tags 0 to 7
     * must match the cases in TweetActionClickListener, which dispatches on tag rather than
     * position.
     */
    public void onShow(DialogInterface dialog) {
        // reset the list of actions/items
        dialogAdapter.clear();
        // compose reply action
        dialogAdapter.addItem(new ListItem(0, R.drawable.ic_dialog_reply, context.getString(R.string.tweet_action_reply)));
        // retweet tweet option
        dialogAdapter.addItem(new ListItem(1, R.drawable.ic_action_retweet, retweeted ? context.getString(R.string.tweet_action_undo_retweet) : context.getString(R.string.tweet_action_retweet)));
        // favorite tweet option
        dialogAdapter.addItem(new ListItem(2, R.drawable.ic_action_star, favorited ? context.getString(R.string.tweet_action_undo_favorite) : context.getString(R.string.tweet_action_favorite)));
        // add list of links that are found
        for (Object o : urls) {
            // One row per URL, all tagged 3, so the link count shifts later positions. urls must
            // not be null, unlike hashtags and mentions.
            Map url = (Map) o;
            dialogAdapter.addItem(new ListItem(3, R.drawable.ic_dialog_link, (String) url.get("expandedUrl")));
        }
        // view contains one or more hashtags to be viewed
        if (hashtags != null && !hashtags.isEmpty()) {
            // Several hashtags get one row that opens a picker; a single one is shown as "#tag" so
            // a tap can search it directly.
            if (hashtags.size() > 1) {
                dialogAdapter.addItem(new ListItem(4, R.drawable.ic_drawer_hashtag, context.getString(R.string.popup_view_hashtags)));
            } else {
                dialogAdapter.addItem(new ListItem(4, R.drawable.ic_drawer_hashtag, "#" + ((Map) hashtags.get(0)).get("hashtag")));
            }
        }
        // add the author's account, or the mentions option if the tweet contains any
        if (mentions == null || mentions.isEmpty()) {
            // Without mentions the row is the author's handle, which the click listener strips of
            // '@'; otherwise the row opens the mention picker.
            dialogAdapter.addItem(new ListItem(5, R.drawable.ic_menu_people, "@" + screenName));
        } else {
            dialogAdapter.addItem(new ListItem(5, R.drawable.ic_menu_people, context.getString(R.string.popup_view_mentions)));
        }
        // copy to clipboard option
        dialogAdapter.addItem(new ListItem(6, R.drawable.ic_action_paste, context.getString(R.string.tweet_action_paste)));
        // add view tweet option
        dialogAdapter.addItem(new ListItem(7, R.drawable.ic_menu_tweets, context.getString(R.string.tweet_action_view_tweet)));
        // update list with new items
        dialogAdapter.notifyDataSetChanged();
    }
}
