/*
 * Shows one timeline row in a compact layout, using the adapter's cursor, and turns taps on it
 * into navigation requests. bindTweet reads the row's columns by name and deserializes the
 * entities string into a ResultLists. It then fills the inherited views and a quoted-status panel.
 * The click handlers later move the adapter's shared cursor to the index from e() and read the
 * columns again, so they rely on that cursor still holding the data that was bound. Requests go
 * out through adapter.listener as a fragment key plus a Bundle, and a long press on the thread
 * area may open a one-item delete choice.
 */
package com.drabera.silfalite.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.a.t;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.object.ResultLists;
import com.drabera.silfalite.object.SerializationHelper;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.SquaredImageView;
import com.drabera.silfalite.widget.TwitterTextView;

import java.util.ArrayList;

/**
 * One holder serves taps on the thread area, content area, avatar image and quoted panel, and
 * picks the action by the tapped view's id.
 */
final class CompactTweetViewHolder extends MediaViewHolder implements View.OnClickListener, View.OnLongClickListener {

    LinearLayout quotedLayout;
    TextView quotedNameView;
    TextView quotedScreenNameView;
    TwitterTextView quotedTextView;
    /**
     * This is the image inside the quoted panel; the inherited mediaImage is the one that carries
     * the author's profile image in bindTweet.
     */
    private SquaredImageView mediaImageView;

    /**
     * Kept as the concrete TimelineAdapter2 so the handlers can reach its display flags, cursor,
     * listener, accountId and mentionNames.
     */
    final TimelineAdapter2 adapter;

    private LinearLayout threadLayout;

    public CompactTweetViewHolder(TimelineAdapter2 adapter, View view) {
        super(adapter, view);
        this.adapter = adapter;

        // The inflated layout must contain every id looked up here, or the listener calls below
        // throw a NullPointerException.
        threadLayout = (LinearLayout) view.findViewById(R.id.thread_layout);

        quotedLayout = (LinearLayout) view.findViewById(R.id.quoted_layout);
        quotedNameView = (TextView) view.findViewById(R.id.quoted_name);
        quotedScreenNameView = (TextView) view.findViewById(R.id.quoted_screen_name);
        quotedTextView = (TwitterTextView) view.findViewById(R.id.quoted_text);
        mediaImageView = (SquaredImageView) view.findViewById(R.id.media_image);

        threadLayout.setOnClickListener(this);
        // Only threadLayout gets a long-click listener, which matches the single case handled in
        // onLongClick.
        threadLayout.setOnLongClickListener(this);
        contentLayout.setOnClickListener(this);
        mediaImage.setOnClickListener(this);
        quotedLayout.setOnClickListener(this);
    }

    @Override
    void bindTweet(Cursor data) {
        // getColumnIndex returns -1 for a column name that is not there, and the getter then
        // fails, so the query must supply every name read below.
        final long accountId = data.getLong(data.getColumnIndex("accountId"));
        final long statusId = data.getLong(data.getColumnIndex("statusId"));
        // The flag is stored as an integer, and only the exact value 1 counts as true.
        final boolean isVerified = data.getInt(data.getColumnIndex("isVerified")) == 1;
        final String text = data.getString(data.getColumnIndex("text"));
        final String quotedText = data.getString(data.getColumnIndex("quotedText"));
        final String quotedName = data.getString(data.getColumnIndex("quotedName"));
        final String quotedMedia = data.getString(data.getColumnIndex("quotedMedia"));
        final String quotedScreenName = data.getString(data.getColumnIndex("quotedScreenName"));
        final String postedAt = data.getString(data.getColumnIndex("postedAt"));
        final String name = data.getString(data.getColumnIndex("name"));
        final String screenName = data.getString(data.getColumnIndex("screenName"));
        final String entitiesJson = data.getString(data.getColumnIndex("entities"));
        final String profileImageUrl = data.getString(data.getColumnIndex("profileImageBiggerURL"));

        // Deserializing may yield null; hasEntities guards the footer media, while tweetText still
        // receives objects even when it is null.
        ResultLists objects = (ResultLists) SerializationHelper.deserialize(entitiesJson);
        boolean hasEntities = objects != null;

        if (adapter.showProfileImage) {
            mediaImage.loadImage(profileImageUrl, adapter.compactMode);
            mediaFrame.setVisibility(View.VISIBLE);
        }

        // Media is bound only when the footer is on, entities exist and accounts is non-null; an
        // empty list is still passed on here, with 0 as the last argument.
        if (adapter.showFooter && hasEntities) {
            if (objects.accounts != null) {
                bindMedia(accountId, statusId, objects.accounts, 0);
            }
        }

        // The inherited views take the values as written: dateText gets the display name, nameText
        // the handle with '@', and handleText the relative time of postedAt.
        dateText.setText(name);
        nameText.setText("@" + screenName);
        handleText.setText(StringUtils.formatTimeAgo(adapter.getContext(), postedAt));

        // dividerView acts as the verified marker, and both outcomes are set so a recycled row
        // does not keep the previous row's state.
        dividerView.setVisibility(isVerified ? View.VISIBLE : View.GONE);

        // A null quotedText means there is no quoted status; an empty string still shows the
        // panel. Both branches set visibility so recycled holders are reset.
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

        tweetText.setTweet(text, objects);
    }

    @Override
    public void onClick(View view) {
        int position = e();
        Cursor cursor = adapter.getCursor();
        // If the cursor cannot reach the index, for example -1, the tap does nothing.
        if (cursor.moveToPosition(position)) {
            long userId = cursor.getLong(cursor.getColumnIndex("userId"));
            long statusId = cursor.getLong(cursor.getColumnIndex("statusId"));
            long quotedReplyStatusId = cursor.getLong(cursor.getColumnIndex("quotedReplyStatusId"));
            long quotedStatusId = cursor.getLong(cursor.getColumnIndex("quotedStatusId"));
            String screenName = cursor.getString(cursor.getColumnIndex("screenName"));
            Bundle args = new Bundle();
            switch (view.getId()) {
                // Both avatar ids open the author's profile by numeric userId.
                case R.id.media_frame:
                case R.id.profile_image:
                    args.putLong("userId", userId);
                    // With no listener set, the tap is dropped without any request.
                    if (adapter.listener != null) {
                        adapter.listener.a("silfa:fragment:TwitterProfileFragment", args);
                    }
                    break;
                // The quoted status id goes first and its reply id second, only if positive. For
                // example, quoted 10 and reply 7 give ["10","7"], and reply 0 gives ["10"].
                // screenName is the outer row's author.
                case R.id.quoted_layout:
                    ArrayList<String> mentionsList = new ArrayList<>();
                    mentionsList.add("" + quotedStatusId);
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
                case R.id.thread_layout:
                    // The thread consists of all statuses up to and including this one
                    ArrayList<String> threadList = new ArrayList<>();
                    // The ids run newest first while the rows run oldest first, so it keeps indices
                    // size-1-position..size-1. For example, position 2 with 5 entries gives the last
                    // 3, and a list shorter than position+1 yields all of it.
                    for (int i = 0; i < adapter.mentionNames.size(); i++) {
                        if (i >= adapter.mentionNames.size() - 1 - position) {
                            threadList.add("" + adapter.mentionNames.get(i));
                        }
                    }
                    args.putStringArrayList("statusIDs", threadList);
                    // Unlike the quoted case, the detail request here centres on the row's own
                    // statusId.
                    args.putLong("statusId", statusId);
                    args.putString("screenName", screenName);
                    if (adapter.listener != null) {
                        adapter.listener.a("silfa:fragment:TwitterTweetDetailFragment", args);
                    }
                    break;
            }
        }
    }

    /**
     * Always returns true, so the long press is consumed even when the cursor move fails or no
     * dialog is offered.
     */
    @Override
    public boolean onLongClick(View view) {
        int position = e();
        Cursor cursor = adapter.getCursor();
        if (cursor.moveToPosition(position)) {
            long accountId = cursor.getLong(cursor.getColumnIndex("accountId"));
            long userId = cursor.getLong(cursor.getColumnIndex("userId"));
            long statusId = cursor.getLong(cursor.getColumnIndex("statusId"));
            Bundle args = new Bundle();
            switch (view.getId()) {
                case R.id.thread_layout:
                    // Only the account's own tweets offer the delete option
                    if (accountId == userId) {
                        t builder = new t(adapter.getContext());
                        // The single item is the localized delete string; DialogClickListener gets
                        // this holder, an empty Bundle and the row's statusId.
                        builder.a(new CharSequence[]{adapter.getContext().getString(R.string.delete)}, new DialogClickListener(this, args, statusId));
                        builder.b().show();
                    }
                    break;
            }
        }
        return true;
    }
}
