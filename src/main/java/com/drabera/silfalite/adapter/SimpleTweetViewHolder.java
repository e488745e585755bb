/*
 * Compact tweet row built on TweetViewHolder2: bindCursor fills the inherited views from one
 * cursor row. onClick re-reads the clicked row from the adapter's cursor and routes profile and
 * tweet-detail requests through the adapter's listener by fragment name. Unlike TweetViewHolder3
 * it has no action buttons or quoted-tweet block, and it uses the position from e() as the cursor
 * row with no header or pinned offset.
 */
package com.drabera.silfalite.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.drabera.silfalite.R;
import com.drabera.silfalite.object.ResultLists;
import com.drabera.silfalite.object.SerializationHelper;
import com.drabera.silfalite.util.StringUtils;

import java.util.ArrayList;

final class SimpleTweetViewHolder extends TweetViewHolder2 implements View.OnClickListener {

  private LinearLayout tweetContainer;
  final TimelineAdapter adapter2;

  public SimpleTweetViewHolder(TimelineAdapter adapter, View itemView) {
    super(adapter, itemView);
    adapter2 = adapter;

    tweetContainer = (LinearLayout) itemView.findViewById(R.id.container);

    // Only these three views get this listener; the switch in onClick picks the action by the
    // clicked view's id.
    tweetContainer.setOnClickListener(this);
    mediaImage.setOnClickListener(this);
    expandText.setOnClickListener(this);
  }

  @Override
  void bindCursor(Cursor cursor) {
    long accountId = cursor.getLong(cursor.getColumnIndex("accountId"));
    long statusId = cursor.getLong(cursor.getColumnIndex("statusId"));
    boolean isVerified = cursor.getInt(cursor.getColumnIndex("isVerified")) == 1;

    String postedAt = StringUtils.formatTimeAgo(adapter2.getContext(), cursor.getString(cursor.getColumnIndex("postedAt")));
    String fullName = cursor.getString(cursor.getColumnIndex("name"));
    String screenName = cursor.getString(cursor.getColumnIndex("screenName"));
    String retweetedName = cursor.getString(cursor.getColumnIndex("retweetedName"));
    String mediaUrl = cursor.getString(cursor.getColumnIndex("profileImageBiggerURL"));

    // entities holds a serialized ResultLists; a null result skips the media grid below.
    ResultLists results = (ResultLists) SerializationHelper.deserialize(cursor.getString(cursor.getColumnIndex("entities")));
    boolean hasResultLists = results != null;

    // When selectable is set, the profile image is not loaded and mediaFrame keeps whatever
    // visibility it had.
    if(!adapter2.selectable) {
      mediaImage.loadImage(mediaUrl, adapter2.compactMode);
      mediaFrame.setVisibility(View.VISIBLE);
    }

    // The grid is bound only for a non-empty accounts list, with 3 where TweetViewHolder3 passes
    // 2.
    if(hasResultLists && results.accounts != null && !results.accounts.isEmpty()) {
      bindMediaGrid(accountId, statusId, results.accounts, 3);
    }

    // A null retweetedName leaves expandText and mediaContainer as they were, so the retweet label
    // is only set for retweets.
    if(retweetedName != null) {
      expandText.setText(retweetedName);
      mediaContainer.setVisibility(View.VISIBLE);
    }

    // dateText carries the full name at titleTextSize, fullNameText the @-prefixed screen name at
    // bodyTextSize, and handleText the formatted postedAt time.
    dateText.setText(fullName);
    dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, adapter2.titleTextSize);
    fullNameText.setText("@"+screenName);
    fullNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, adapter2.bodyTextSize);
    handleText.setText(postedAt);

    mediaOverlay.setVisibility(isVerified ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onClick(View view) {
    // All values are read before the switch; if moveToPosition fails, for example for a position
    // past the cursor's end, the click is ignored.
    int position = e();
    Cursor cursor = adapter2.getCursor();

    if(cursor.moveToPosition(position)) {
      long accountId = cursor.getLong(cursor.getColumnIndex("accountId"));
      long userId = cursor.getLong(cursor.getColumnIndex("userId"));
      long statusId = cursor.getLong(cursor.getColumnIndex("statusId"));
      long retweetedUserId = cursor.getLong(cursor.getColumnIndex("retweetedUserId"));
      long replyStatusId = cursor.getLong(cursor.getColumnIndex("replyStatusId"));

      boolean isRetweeted = cursor.getInt(cursor.getColumnIndex("isRetweeted")) == 1;
      boolean isFavorited = cursor.getInt(cursor.getColumnIndex("isFavorited")) == 1;

      String tweetText = cursor.getString(cursor.getColumnIndex("text"));
      String screenName = cursor.getString(cursor.getColumnIndex("screenName"));
      String retweetedName = cursor.getString(cursor.getColumnIndex("retweetedName"));
      String resultLists = cursor.getString(cursor.getColumnIndex("entities"));
      Bundle args = new Bundle();

      switch (view.getId()) {
        case R.id.profile_image:
          args.putLong("userId", userId);
          if(adapter2.listener != null) {
            adapter2.listener.onNamedResult("silfa:fragment:TwitterProfileFragment", args);
          }
          break;
        case R.id.user_info:
          args.putLong("userId", userId);
          if(adapter2.listener != null) {
            adapter2.listener.onNamedResult("silfa:fragment:TwitterProfileFragment", args);
          }
          break;
        case R.id.container:
          // With the adapter's loading flag set, the tap opens the action dialog with the row's
          // ids, names, flags, raw entities string and text instead of navigating.
          if(adapter2.loading) {
            showActionDialog(adapter2.getContext(), accountId, statusId, replyStatusId,
                    retweetedUserId, screenName, retweetedName, isRetweeted, isFavorited, resultLists, tweetText);
          } else {
            // statusIDs lists the tapped id first, then the replied-to id when positive: statusId
            // 100 with replyStatusId 90 gives ["100", "90"], while a replyStatusId of 0 gives
            // ["100"].
            ArrayList<String> statusIDs = new ArrayList<>();
            statusIDs.add(statusId + "");

            if(replyStatusId > 0) {
              statusIDs.add(replyStatusId + "");
            }
            args.putStringArrayList("statusIDs", statusIDs);

            args.putLong("statusId", statusId);
            args.putLong("retweetedUserId", retweetedUserId);
            args.putString("screenName", screenName);
            args.putString("retweetedName", retweetedName);

            if(adapter2.listener != null) {
              adapter2.listener.onNamedResult("silfa:fragment:TwitterTweetDetailFragment", args);
            }
          }
          break;
        case R.id.retweeted_user_name:
          args.putLong("userId", retweetedUserId);
          if(adapter2.listener != null) {
            adapter2.listener.onNamedResult("silfa:fragment:TwitterProfileFragment", args);
          }
          break;
      }
    }
  }
}
