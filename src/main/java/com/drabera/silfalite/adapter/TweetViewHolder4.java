/*
 * Shows one full timeline row from the adapter's cursor: counts, source, a retweeted-by line, a
 * quoted panel and a location button. It also routes taps on that row. bindTweet reads the columns
 * by name, deserializes the entities string and gives the result to tweetText, which reports taps
 * on links, mentions and hashtags back through onEntityClick. Plain view taps go to onClick. Both
 * handlers move the adapter's shared cursor to the index from e() and read the row again, so they
 * rely on the cursor still matching what was bound. Requests go through adapter.listener, either
 * as a fragment key with a Bundle via a or as an integer with a Bundle via c.
 */
package com.drabera.silfalite.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.object.ResultLists;
import com.drabera.silfalite.object.SerializationHelper;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.ArrowView;
import com.drabera.silfalite.widget.EntityType;
import com.drabera.silfalite.widget.OnEntityClickListener;
import com.drabera.silfalite.widget.SquaredImageView;
import com.drabera.silfalite.widget.TwitterTextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Registers itself for view clicks, for the tweet text's context menu and for entity taps inside
 * the tweet text.
 */
final class TweetViewHolder4 extends MediaViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener, OnEntityClickListener {

    private TextView sourceText;
    public LinearLayout quotedLayout;
    public TextView quotedNameView;
    public TextView quotedScreenNameView;
    public SquaredImageView mediaImageView;
    public TwitterTextView quotedTextView;
    public Button geoButton;

    /**
     * Holds the concrete TimelineAdapter2 to reach its flags, cursor, listener, accountId and
     * accountName.
     */
    final TimelineAdapter2 adapter;
    private TextView retweetCountView;
    private TextView favoriteCountView;
    private ArrowView arrowView;
    private LinearLayout retweetedByLayout;
    private TextView retweetedByView;

    public TweetViewHolder4(TimelineAdapter2 adapter, View view) {
        super(adapter, view);
        this.adapter = adapter;
        // Every id looked up here must exist in the inflated layout, or the listener calls below
        // throw a NullPointerException.
        sourceText = (TextView) view.findViewById(R.id.source_text);
        retweetCountView = (TextView) view.findViewById(R.id.retweet_count);
        favoriteCountView = (TextView) view.findViewById(R.id.favorite_count);
        arrowView = (ArrowView) view.findViewById(R.id.arrow_icon);
        retweetedByLayout = (LinearLayout) view.findViewById(R.id.retweet_by_layout);
        retweetedByView = (TextView) view.findViewById(R.id.retweet_by_text);
        quotedLayout = (LinearLayout) view.findViewById(R.id.quoted_layout);
        quotedNameView = (TextView) view.findViewById(R.id.quoted_name);
        quotedScreenNameView = (TextView) view.findViewById(R.id.quoted_screen_name);
        mediaImageView = (SquaredImageView) view.findViewById(R.id.media_image);
        quotedTextView = (TwitterTextView) view.findViewById(R.id.quoted_text);
        geoButton = (Button) view.findViewById(R.id.geo_button);

        geoButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        mediaImage.setOnClickListener(this);
        // setTextIsSelectable was added in API level 11, and here the call is gated by
        // AppUtils.isHoneycomb.
        if (AppUtils.isHoneycomb()) {
            tweetText.setTextIsSelectable(true);
        }
        // tweetText reports long-press menus to onCreateContextMenu and entity taps to
        // onEntityClick.
        tweetText.setOnCreateContextMenuListener(this);
        tweetText.setOnTweetClickListener(this);
        retweetedByView.setOnClickListener(this);
        quotedLayout.setOnClickListener(this);
    }

    @Override
    void bindTweet(Cursor data) {
        final long accountId = data.getLong(data.getColumnIndex("accountId"));
        final long statusId = data.getLong(data.getColumnIndex("statusId"));
        // The flag is stored as an integer, and only the exact value 1 counts as true.
        final boolean isVerified = data.getInt(data.getColumnIndex("isVerified")) == 1;
        final String text = data.getString(data.getColumnIndex("text"));
        final String geoLocation = data.getString(data.getColumnIndex("geoLocation"));
        final String quotedText = data.getString(data.getColumnIndex("quotedText"));
        final String quotedName = data.getString(data.getColumnIndex("quotedName"));
        final String quotedMedia = data.getString(data.getColumnIndex("quotedMedia"));
        final String quotedScreenName = data.getString(data.getColumnIndex("quotedScreenName"));
        // postedAt is turned into relative time at once, and source goes through
        // StringUtils.extractLinkText before it is shown.
        String postedAt = StringUtils.formatTimeAgo(adapter.getContext(), data.getString(data.getColumnIndex("postedAt")));
        final String name = data.getString(data.getColumnIndex("name"));
        final String source = StringUtils.extractLinkText(data.getString(data.getColumnIndex("source")));
        final String screenName = data.getString(data.getColumnIndex("screenName"));
        final String entitiesJson = data.getString(data.getColumnIndex("entities"));
        // Both counts are read as strings and shown as stored, with no number formatting.
        final String retweetCount = data.getString(data.getColumnIndex("retweetCount"));
        final String favoriteCount = data.getString(data.getColumnIndex("favoriteCount"));
        final String profileImageUrl = data.getString(data.getColumnIndex("profileImageBiggerURL"));

        // May be null; hasEntities guards the footer media, while tweetText still receives objects
        // either way.
        ResultLists objects = (ResultLists) SerializationHelper.deserialize(entitiesJson);
        boolean hasEntities = objects != null;

        if (adapter.showProfileImage) {
            mediaImage.loadImage(profileImageUrl, adapter.compactMode);
            mediaFrame.setVisibility(View.VISIBLE);
        }

        if (adapter.showFooter && hasEntities) {
            // Here an empty accounts list is skipped as well, and bindMedia receives 1 as its last
            // argument.
            if (objects.accounts != null && !objects.accounts.isEmpty()) {
                bindMedia(accountId, statusId, objects.accounts, 1);
            }
        }

        dateText.setText(name);
        nameText.setText("@" + screenName);
        dividerView.setVisibility(isVerified ? View.VISIBLE : View.GONE);
        // The arrow is made visible only when d() returns a positive value.
        if (d() > 0) {
            arrowView.setVisibility(View.VISIBLE);
        }
        // The line is hidden first, then shown with adapter.accountName only when that name exists
        // and this row's accountId differs from adapter.accountId. For example, adapter 5 with row
        // 9 shows it, and 5 with 5 keeps it hidden.
        retweetedByLayout.setVisibility(View.GONE);
        if (adapter.accountName != null) {
            if (accountId != adapter.accountId) {
                retweetedByView.setText(adapter.accountName);
                retweetedByLayout.setVisibility(View.VISIBLE);
            }
        }
        retweetCountView.setText(retweetCount);
        favoriteCountView.setText(favoriteCount);
        sourceText.setText(source);
        handleText.setText(postedAt);
        // A null quotedText means there is no quoted status; each branch sets visibility so a
        // recycled holder is reset.
        if (quotedText != null) {
            quotedNameView.setText(quotedName);
            quotedScreenNameView.setText("@" + quotedScreenName);
            quotedTextView.setText(quotedText);
            if (!StringUtils.isStringEmpty(quotedMedia)) {
                mediaImageView.loadImage(quotedMedia);
                mediaImageView.setVisibility(View.VISIBLE);
            } else {
                mediaImageView.setVisibility(View.GONE);
            }
            quotedLayout.setVisibility(View.VISIBLE);
        } else {
            quotedLayout.setVisibility(View.GONE);
        }

        // Unlike the compact holder, the text binding here also receives the showFooter flag.
        tweetText.setTweetEntities(text, objects, adapter.showFooter);

        // Only a null geoLocation hides the button; an empty string still shows it with no label.
        if (geoLocation != null) {
            geoButton.setText(geoLocation);
            geoButton.setVisibility(View.VISIBLE);
        } else {
            geoButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEntityClick(View view, String result, EntityType type) {
        // The cursor is moved first so that statusId and entities come from this holder's row and
        // not from whatever row the cursor last held.
        int position = e();
        Cursor cursor = adapter.getCursor();
        if (cursor.moveToPosition(position)) {
            long statusId = cursor.getLong(cursor.getColumnIndex("statusId"));
            Bundle args = new Bundle();
            switch (type) {
                case MENTION:
                    // Every '@' is removed before the profile is opened by screen name, so "@abc"
                    // becomes "abc".
                    args.putString("screenName", result.replace("@", ""));
                    if (adapter.listener != null) {
                        adapter.listener.a("silfa:fragment:TwitterProfileFragment", args);
                    }
                    break;
                case HASHTAG:
                    // The hashtag text goes unchanged into a search with method "tweets".
                    args.putString("keyword", result);
                    args.putString("method", "tweets");
                    if (adapter.listener != null) {
                        adapter.listener.a("silfa:fragment:TwitterSearchFragment", args);
                    }
                    break;
                case URL:
                    // Entities are deserialized again from the cursor, because bindTweet keeps no
                    // reference to them.
                    String entitiesJson = cursor.getString(cursor.getColumnIndex("entities"));
                    ResultLists objects = (ResultLists) SerializationHelper.deserialize(entitiesJson);
                    // Ellipsis characters are stripped here and from each stored URL below, so
                    // text that was cut short in display can still match by substring.
                    String link = result.replace("…", "");

                    // The email test uses the raw result, and a match ends the URL case with no
                    // request.
                    if (StringUtils.isValidEmail(result)) break;

                    // Image links are matched against the accounts entries and other links against
                    // the favorites entries. Each entry must hold a String displayUrl, or the
                    // replace call throws.
                    if (link.contains("pic.twitter.com")) {
                        if (objects != null && objects.accounts != null) {
                            int i = 0;
                            // i tracks the entry index; a match on the second entry, for example,
                            // sends position 1 with request code 0.
                            for (Map<String, Object> option : objects.accounts) {
                                String displayLink = (String) option.get("displayUrl");
                                displayLink = displayLink.replace("…", "");

                                if (link.contains(displayLink)) {
                                    args.putLong("statusId", statusId);
                                    args.putInt("position", i);
                                    args.putBoolean("isImageZoom", false);
                                    if (adapter.listener != null) {
                                        adapter.listener.c(0, args);
                                    }
                                    // This break leaves only the for loop, and the break after the
                                    // if/else then ends the URL case.
                                    break;
                                }
                                i++;
                            }
                        }
                    } else {
                        if (objects != null && objects.favorites != null) {
                            // The first entry whose cleaned displayUrl appears in the link sends
                            // its cleaned expandedUrl as "link" with request code 4. The loop
                            // stops at that entry.
                            for (Map<String, Object> option : objects.favorites) {
                                String displayLinkDirty = (String) option.get("displayUrl");
                                String expandedLinkDirty = (String) option.get("expandedUrl");
                                String displayLink = displayLinkDirty.replace("…", "");
                                String expandedLink = expandedLinkDirty.replace("…", "");

                                if (link.contains(displayLink) || link.contains(displayLink)) {
                                    args.putString("link", expandedLink);
                                    if (adapter.listener != null) {
                                        adapter.listener.c(4, args);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public void onClick(View view) {
        // A failed cursor move, for example to -1, leaves the tap with no effect.
        int position = e();
        Cursor cursor = adapter.getCursor();
        if (cursor.moveToPosition(position)) {
            long userId = cursor.getLong(cursor.getColumnIndex("userId"));
            long quotedStatusId = cursor.getLong(cursor.getColumnIndex("quotedStatusId"));
            long quotedReplyStatusId = cursor.getLong(cursor.getColumnIndex("quotedReplyStatusId"));
            String screenName = cursor.getString(cursor.getColumnIndex("screenName"));
            // Both geo columns are read on every tap, even though only the geo_button case uses
            // them.
            String geo = cursor.getString(cursor.getColumnIndex("geo"));
            String geoLocation = cursor.getString(cursor.getColumnIndex("geoLocation"));
            Bundle args = new Bundle();
            switch (view.getId()) {
                case R.id.media_frame:
                case R.id.profile_image:
                    args.putLong("userId", userId);
                    if (adapter.listener != null) {
                        adapter.listener.a("silfa:fragment:TwitterProfileFragment", args);
                    }
                    break;
                case R.id.quoted_layout:
                    ArrayList<String> mentionsList = new ArrayList<>();
                    mentionsList.add("" + quotedStatusId);
                    // A reply id of 0 or less adds nothing, so the list holds just the quoted id,
                    // for example ["10"].
                    if (quotedReplyStatusId > 0L) {
                        mentionsList.add("" + quotedReplyStatusId);
                    }
                    args.putStringArrayList("statusIDs", mentionsList);
                    args.putLong("statusId", quotedStatusId);
                    args.putString("screenName", screenName);
                    if (adapter.listener != null) {
                        adapter.listener.a("silfa:fragment:TwitterTweetDetailFragment", args);
                    }
                    break;
                case R.id.retweet_by_text:
                    // Opens the profile of adapter.accountId, the account whose name bindTweet
                    // placed in this line.
                    args.putLong("userId", adapter.accountId);
                    if (adapter.listener != null) {
                        adapter.listener.a("silfa:fragment:TwitterProfileFragment", args);
                    }
                    break;
                case R.id.geo_button:
                    // the map reads "geo" as "latitude,longitude" (the geoLocation column) and
                    // "location" as the place's name (the geo column)
                    args.putString("geo", geoLocation);
                    args.putString("location", geo);
                    if (adapter.listener != null) {
                        adapter.listener.a("silfa:fragment:TwitterMapInfoFragment", args);
                    }
                    break;
            }
        }
    }

}
