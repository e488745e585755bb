/*
 * Binds the profile header's views and turns taps in them into callbacks on the adapter's
 * resultListener. Each handler reads owner.items at the index it gets from e() and acts only when
 * that item is a TweetItem. Entity taps in the tweet and quoted texts request a profile or search
 * by name or send a link. Action taps send numeric result codes with the user's id and current
 * flags, and the mute and retweet toggles first write a TwitterMutes record.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterMutes;
import com.drabera.silfalite.object.ResultLists;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.EntityType;
import com.drabera.silfalite.widget.OnEntityClickListener;
import com.drabera.silfalite.widget.SquaredImageView;
import com.drabera.silfalite.widget.TwitterTextView;

import java.util.Map;

final class ProfileHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener, OnEntityClickListener {
    /**
     * Gives access to items, userId and resultListener, which this holder shares with the adapter.
     */
    final ProfileAdapter owner;

    /**
     * The adapter sets its fill-viewport flag to true when collapsed and false when expanded.
     */
    public HorizontalScrollView tabScroll;

    public LinearLayout otherUserActions;
    public LinearLayout ownActions;
    public LinearLayout otherLayout;
    public LinearLayout quotedLayout;
    public LinearLayout bioLayout;

    public FrameLayout avatarFrame;
    public SquaredImageView avatarImage;
    public View verifiedBadge;

    public TextView nameText;
    public TextView screenNameText;
    public TwitterTextView tweetText;
    public TwitterTextView quotedText;
    public TextView bioText;
    public TextView joinedText;
    public TextView protectedNotice;

    public Button followButton;
    public ImageView protectedIcon;

    public TextView muteText;
    public TextView blockText;
    public TextView followText;
    public TextView retweetsText;
    public TextView followersText;
    public TextView listsText;

    public TextView shareText;
    public TextView copyText;
    public TextView messagesText;

    public TextView timelineText;
    public TextView favoritesText;

    public ProfileHeaderViewHolder(ProfileAdapter owner, View view) {
        super(view);
        this.owner = owner;

        tabScroll = (HorizontalScrollView) view.findViewById(R.id.scroll_layout);

        otherUserActions = (LinearLayout) view.findViewById(R.id.other_user_actions);
        ownActions = (LinearLayout) view.findViewById(R.id.own_actions);
        otherLayout = (LinearLayout) view.findViewById(R.id.other_layout);
        quotedLayout = (LinearLayout) view.findViewById(R.id.quoted_layout);
        bioLayout = (LinearLayout) view.findViewById(R.id.bio_layout);
        avatarFrame = (FrameLayout) view.findViewById(R.id.avatar_frame);
        avatarImage = (SquaredImageView) view.findViewById(R.id.avatar_image);
        verifiedBadge = view.findViewById(R.id.verified_badge);
        nameText = (TextView) view.findViewById(R.id.name_text);
        screenNameText = (TextView) view.findViewById(R.id.screenname_text);
        tweetText = (TwitterTextView) view.findViewById(R.id.tweet_text);
        quotedText = (TwitterTextView) view.findViewById(R.id.quoted_text);
        bioText = (TextView) view.findViewById(R.id.bio_text);
        joinedText = (TextView) view.findViewById(R.id.joined_text);
        protectedNotice = (TextView) view.findViewById(R.id.protected_notice);

        followButton = (Button) view.findViewById(R.id.follow_button);
        // Disabled once here, so the button acts only as a label whose text and selection the
        // adapter sets.
        followButton.setEnabled(false);
        protectedIcon = (ImageView) view.findViewById(R.id.protected_icon);

        muteText = (TextView) view.findViewById(R.id.mute_text);
        blockText = (TextView) view.findViewById(R.id.block_text);
        followText = (TextView) view.findViewById(R.id.follow_text);
        retweetsText = (TextView) view.findViewById(R.id.retweets_text);
        followersText = (TextView) view.findViewById(R.id.followers_text);
        listsText = (TextView) view.findViewById(R.id.lists_text);

        shareText = (TextView) view.findViewById(R.id.share_text);
        copyText = (TextView) view.findViewById(R.id.copy_text);
        messagesText = (TextView) view.findViewById(R.id.messages_text);

        timelineText = (TextView)view.findViewById(R.id.timeline_text);
        favoritesText = (TextView)view.findViewById(R.id.favorites_text);

        // Both tweet-text views report entity taps to onEntityClick, and the eleven action texts
        // below all route to onClick, which switches on the view id.
        tweetText.setOnCreateContextMenuListener(this);
        tweetText.setOnTweetClickListener(this);
        quotedText.setOnCreateContextMenuListener(this);
        quotedText.setOnTweetClickListener(this);
        muteText.setOnClickListener(this);
        blockText.setOnClickListener(this);
        followText.setOnClickListener(this);
        retweetsText.setOnClickListener(this);
        followersText.setOnClickListener(this);
        listsText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        copyText.setOnClickListener(this);
        messagesText.setOnClickListener(this);
        timelineText.setOnClickListener(this);
        favoritesText.setOnClickListener(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public void onEntityClick(View view, String keyword, EntityType entityType) {
        // Taps on anything other than a TweetItem are ignored.
        int position = e();
        Object object = owner.items.get(position);
        if (object instanceof TweetItem) {
            TweetItem tweet = (TweetItem)object;
            ResultLists entities = tweet.resultLists;
            Bundle extras = new Bundle();

            // Checked before the switch, so a missing listener throws even for taps that send
            // nothing, such as an email-like URL.
            if (owner.resultListener == null) throw new IllegalStateException("Not found OnTwitterClickListener Method.");

            // Only MENTION, HASHTAG and URL are handled, and any other entity type builds an empty
            // bundle and sends nothing.
            switch (entityType) {
                case MENTION:
                    // Removes every '@', so '@user1' becomes 'user1', then requests the profile
                    // fragment by name.
                    extras.putString("screenName", keyword.replace("@", ""));
                    if (owner.resultListener != null) owner.resultListener.onNamedResult("silfa:fragment:TwitterProfileFragment", extras);
                    break;

                case HASHTAG:
                    // The hashtag keyword is passed exactly as tapped, together with method set to
                    // tweets.
                    extras.putString("keyword", keyword);
                    extras.putString("method", "tweets");
                    if (owner.resultListener != null) owner.resultListener.onNamedResult("silfa:fragment:TwitterSearchFragment", extras);
                    break;

                case URL:
                    // Keywords that pass isValidEmail send nothing.
                    if (!StringUtils.isValidEmail(keyword)) {
                        // Removes every ellipsis character, so 'abc…' becomes 'abc', which lets it
                        // match display URLs trimmed the same way.
                        String baseUrl = keyword.replace("\u2026", "");
                        // When favorites has entries, the expandedUrl of the entry whose displayUrl
                        // matches the tapped text is sent once; without a match the tapped text is
                        // sent. Every entry needs non-null String values for "displayUrl" and
                        // "expandedUrl".
                        if (tweet.resultLists != null && tweet.resultLists.favorites != null && tweet.resultLists.favorites.size() > 0) {
                            String link = baseUrl;
                            // entities and tweet.resultLists are the same object, so this loop
                            // walks the favorites list checked just above.
                            for (Map<String, Object> resultMap : entities.favorites) {
                                String displayUrl  = (String)resultMap.get("displayUrl");
                                String expandedUrl = (String)resultMap.get("expandedUrl");
                                displayUrl = displayUrl .replace("\u2026", "");
                                expandedUrl = expandedUrl.replace("\u2026", "");

                                if (displayUrl.equals(baseUrl)) {
                                    link = expandedUrl;
                                    break;
                                }
                            }
                            extras.putString("link", link);
                            // Links are sent through onError with code 4, not through
                            // onNamedResult.
                            if (owner.resultListener != null) owner.resultListener.onError(4, extras);
                        } else {
                            // Without entity data, the stripped tapped text itself is sent.
                            extras.putString("link", baseUrl);
                            if (owner.resultListener != null && baseUrl != null) {
                                owner.resultListener.onError(4, extras);
                            }
                        }
                    }

                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int position = e();
        Object object = owner.items.get(position);
        if (object instanceof TweetItem) {
            TweetItem tweet = (TweetItem) object;
            Bundle extras = new Bundle();

            // Thrown before the switch, so an unset listener fails on any tap, including ids the
            // switch ignores.
            if (owner.resultListener == null) throw new IllegalStateException("Not found OnTwitterClickListener Method.");

            // Any id not listed falls through and sends nothing.
            switch (view.getId()) {
                case R.id.mute_text:
                    // A type 1 record keyed by account and screen name; an existing one is reused
                    // and overwritten instead of a second one being created.
                    TwitterMutes mute = TwitterMutes.findByAccountKeywordType(tweet.accountId, tweet.screenName, 1);
                    if (mute == null) mute = new TwitterMutes();

                    mute.accountId = tweet.accountId;
                    mute.keyword = tweet.screenName;
                    // Stores the opposite of the current flag: enabled is 1 when isMuted is false
                    // and 0 when it is true. The item's isMuted is left unchanged, so the bundle
                    // carries the state before the tap.
                    mute.enabled = !tweet.isMuted ? 1 : 0;
                    mute.type = 1;
                    // The record is saved before the callback fires.
                    mute.save();

                    extras.putLong("userId", tweet.userId);
                    extras.putBoolean("isMuted", tweet.isMuted);
                    owner.resultListener.onCompleted(6, extras);
                    break;

                case R.id.block_text:
                    // Block and follow below only report the user id and current flag, and no
                    // record is written.
                    extras.putLong("userId", tweet.userId);
                    extras.putBoolean("isBlocked", tweet.isBlocked);
                    owner.resultListener.onCompleted(7, extras);
                    break;

                case R.id.retweets_text:
                    // A type 3 record for the same screen name, found or created in the same way
                    // as the mute record.
                    TwitterMutes rtMute = TwitterMutes.findByAccountKeywordType(tweet.accountId, tweet.screenName, 3);
                    if (rtMute == null) rtMute = new TwitterMutes();

                    rtMute.accountId = tweet.accountId;
                    rtMute.keyword = tweet.screenName;
                    // enabled follows the current flag directly, so isWantRetweets true gives 1
                    // and false gives 0.
                    rtMute.enabled = !tweet.isWantRetweets ? 0 : 1;
                    rtMute.type = 3;
                    rtMute.save();

                    // Sends owner.userId, the id from the last setProfile, rather than
                    // tweet.userId.
                    extras.putLong("userId", owner.userId);
                    extras.putBoolean("isWantRetweets", tweet.isWantRetweets);
                    owner.resultListener.onCompleted(8, extras);
                    break;

                case R.id.follow_text:
                    extras.putLong("userId", tweet.userId);
                    extras.putBoolean("isFollowing", tweet.isFollowing);
                    owner.resultListener.onCompleted(5, extras);
                    break;

                case R.id.lists_text:
                    extras.putLong("userId", owner.userId);
                    // Code 14 carries the user id plus method 4, while timeline (13) and favorites
                    // (19) send method 4 without a user id.
                    extras.putInt("method", 4);
                    owner.resultListener.onCompleted(14, extras);
                    break;

                case R.id.followers_text:
                    extras.putLong("userId", owner.userId);
                    owner.resultListener.onCompleted(9, extras);

                    break;

                // Copy, share and messages pass null extras, so the receivers of codes 18, 17 and
                // 12 get no Bundle.
                case R.id.copy_text:
                    owner.resultListener.onCompleted(18, null);

                    break;

                case R.id.share_text:
                    owner.resultListener.onCompleted(17, null);

                    break;

                case R.id.messages_text:
                    owner.resultListener.onCompleted(12, null);
                    break;

                case R.id.timeline_text:
                    extras.putInt("method", 4);
                    owner.resultListener.onCompleted(13, extras);

                    break;

                case R.id.favorites_text:
                    extras.putInt("method", 4);
                    owner.resultListener.onCompleted(19, extras);

                    break;
            }
        }
    }
}
