/*
 * Full tweet row built on TweetViewHolder2, adding the tweet text, a quoted-tweet block and reply,
 * retweet and favorite buttons. bindCursor fills the views from one cursor row using the adapter's
 * display flags and text sizes. onClick and onLongClick turn the position from e() into a cursor
 * row by skipping the adapter's header and pinned rows. They then re-read that row and pass
 * requests to the adapter's listener, either as named fragments or as onProgress codes. A long
 * press on a tweet whose userId matches accountId starts the chain ConfirmDeleteListener, then
 * DeleteStatusListener, which ends in onProgress code 0.
 */
package com.drabera.silfalite.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.a.t;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.object.ResultLists;
import com.drabera.silfalite.object.SerializationHelper;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.SquaredImageView;
import com.drabera.silfalite.widget.TwitterTextView;

import java.util.ArrayList;

final class TweetViewHolder3 extends TweetViewHolder2 implements View.OnClickListener, View.OnLongClickListener {

  private LinearLayout tweetContainer;
  TwitterTextView tweetText;
  private ImageButton replyButton;
  private ImageButton retweetButton;
  private ImageButton favoriteButton;

  LinearLayout quotedContainer;
  TextView quotedName;
  TextView quotedScreenName;
  SquaredImageView quotedMedia;
  TwitterTextView quotedText;

  final TimelineAdapter adapter3;

  public TweetViewHolder3(TimelineAdapter adapter, View itemView) {
    super(adapter, itemView);

    adapter3 = adapter;

    tweetContainer = (LinearLayout) itemView.findViewById(R.id.container);
    tweetText = (TwitterTextView) itemView.findViewById(R.id.tweet_text);
    replyButton = (ImageButton) itemView.findViewById(R.id.reply_button);
    retweetButton = (ImageButton) itemView.findViewById(R.id.retweet_button);
    favoriteButton = (ImageButton) itemView.findViewById(R.id.favorite_button);

    quotedContainer = (LinearLayout) itemView.findViewById(R.id.quoted_container);
    quotedName = (TextView) itemView.findViewById(R.id.quoted_name);
    quotedScreenName = (TextView) itemView.findViewById(R.id.quoted_screen_name);
    quotedMedia = (SquaredImageView) itemView.findViewById(R.id.quoted_media);
    quotedText = (TwitterTextView) itemView.findViewById(R.id.quoted_text);

    tweetContainer.setOnClickListener(this);
    mediaImage.setOnClickListener(this);
    expandText.setOnClickListener(this);
    replyButton.setOnClickListener(this);
    retweetButton.setOnClickListener(this);
    favoriteButton.setOnClickListener(this);

    // Only the container takes long presses; setting the holder as its tag lets code that has only
    // the view get back to this holder.
    tweetContainer.setOnLongClickListener(this);
    tweetContainer.setTag(this);
  }

  @Override
  void bindCursor(Cursor cursor) {
    long accountId = cursor.getLong(cursor.getColumnIndex("accountId"));
    long statusId = cursor.getLong(cursor.getColumnIndex("statusId"));
    long userId = cursor.getLong(cursor.getColumnIndex("userId"));
    long retweetedUserId = cursor.getLong(cursor.getColumnIndex("retweetedUserId"));

    boolean isVerified = cursor.getInt(cursor.getColumnIndex("isVerified")) == 1;

    boolean isRetweeted = cursor.getInt(cursor.getColumnIndex("isRetweeted")) == 1;
    boolean isFavorited = cursor.getInt(cursor.getColumnIndex("isFavorited")) == 1;

    String tweetText = cursor.getString(cursor.getColumnIndex("text"));

    String quotedText = cursor.getString(cursor.getColumnIndex("quotedText"));
    String quotedName = cursor.getString(cursor.getColumnIndex("quotedName"));
    String quotedScreenName = cursor.getString(cursor.getColumnIndex("quotedScreenName"));
    String quotedMedia = cursor.getString(cursor.getColumnIndex("quotedMedia"));

    String postedAt = StringUtils.formatTimeAgo(adapter3.getContext(), cursor.getString(cursor.getColumnIndex("postedAt")));
    String retweetedTime = StringUtils.formatTimeAgo(adapter3.getContext(), cursor.getString(cursor.getColumnIndex("retweetedCreatedAt")));

    String fullName = cursor.getString(cursor.getColumnIndex("name"));
    String screenName = cursor.getString(cursor.getColumnIndex("screenName"));
    String retweetedName = cursor.getString(cursor.getColumnIndex("retweetedName"));
    String mediaUrl = cursor.getString(cursor.getColumnIndex("profileImageBiggerURL"));

    ResultLists results = (ResultLists) SerializationHelper.deserialize(cursor.getString(cursor.getColumnIndex("entities")));
    boolean hasResultLists = results != null;

    // Selectable mode skips loading the profile image at mediaUrl; compactMode is passed through
    // to loadImage.
    if(!adapter3.selectable) {
      mediaImage.loadImage(mediaUrl, adapter3.compactMode);
      mediaFrame.setVisibility(View.VISIBLE);
    }

    // Unlike SimpleTweetViewHolder, an empty accounts list still reaches bindMediaGrid here; the
    // grid is skipped only in multi-select mode or when entities yields no accounts.
    if(!adapter3.multiSelect && hasResultLists && results.accounts != null) {
      bindMediaGrid(accountId, statusId, results.accounts, 2);
    }

    // The retweet label appears only for a named retweeter whose id differs from accountId, so a
    // retweet made by that account shows no label.
    if(retweetedName != null && accountId != retweetedUserId) {
      expandText.setText(retweetedName+"");
      mediaContainer.setVisibility(View.VISIBLE);
    }

    dateText.setText(fullName);
    dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, adapter3.titleTextSize);
    fullNameText.setText("@"+screenName);
    fullNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, adapter3.bodyTextSize);
    // When isStringEmpty reports the formatted retweet time as empty, the formatted posting time
    // is shown instead; otherwise the retweet time wins.
    handleText.setText(StringUtils.isStringEmpty(retweetedTime) ? postedAt : retweetedTime);

    // A null quotedText marks a row as not quoting; the quoted name, handle and text then keep
    // whatever they held before, and quotedContainer is not touched.
    boolean isQuotedTweet = quotedText != null;
    if(isQuotedTweet) {
      this.quotedName.setText(quotedName);
      this.quotedName.setTextSize(TypedValue.COMPLEX_UNIT_SP, adapter3.metaTextSize);
      this.quotedScreenName.setText("@"+quotedScreenName);
      this.quotedScreenName.setTextSize(TypedValue.COMPLEX_UNIT_SP, adapter3.metaTextSize);
      this.quotedText.setText(quotedText);
      this.quotedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, adapter3.metaTextSize);

      // Quoted media is loaded only for a non-empty URL outside multi-select mode.
      if(!StringUtils.isStringEmpty(quotedMedia) && !adapter3.multiSelect) {
        this.quotedMedia.loadImage(quotedMedia);
        this.quotedMedia.setVisibility(View.VISIBLE);
      }

      quotedContainer.setVisibility(View.VISIBLE);
    }


    this.tweetText.setVisibility(View.VISIBLE);
    this.tweetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, adapter3.nameTextSize);
    // The row's deserialized entities style the text; the third argument is false in multi-select
    // mode.
    this.tweetText.setTweetEntities(tweetText, results, !adapter3.multiSelect);

    // The retweet button is hidden when the author's userId equals accountId, so the account's own
    // tweets offer no retweet button in this row.
    retweetButton.setVisibility(userId != accountId ? View.VISIBLE : View.GONE);

    retweetButton.setSelected(isRetweeted);
    favoriteButton.setSelected(isFavorited);

    mediaOverlay.setVisibility(isVerified ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onClick(View view) {
    int position = e();

    // A header or pinned position of 0 or less counts as absent, so an extra row at adapter
    // position 0 is never skipped.
    boolean hasPinned = adapter3.pinnedPosition > 0;
    boolean hasHeader = adapter3.headerPosition > 0;

    // Map the adapter position to the cursor row, skipping the extra rows placed before it
    int realPosition = position;
    // Example with the header at 3 and pinned at 6: position 2 reads row 2, position 4 reads row
    // 3, and position 8 reads row 6. With only a pinned row at 2, position 4 reads row 3.
    if(hasHeader && hasPinned && position > adapter3.headerPosition) {
      realPosition = position > adapter3.pinnedPosition ? position - 2 : position - 1;
    } else if(hasHeader && position > adapter3.headerPosition) {
      realPosition = position - 1;
    } else if(hasPinned && position > adapter3.pinnedPosition) {
      realPosition = position - 1;
    }

    Cursor cursor = adapter3.getCursor();

    // A row the cursor cannot reach makes the click a no-op; every value is read up front,
    // whichever view was tapped.
    if(cursor.moveToPosition(realPosition)) {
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
        // Tapping the media image or the user info opens the profile fragment for the tweet
        // author's userId.
        case R.id.media_image:
          args.putLong("userId", userId);
          if(adapter3.listener != null) {
            adapter3.listener.onNamedResult("silfa:fragment:TwitterProfileFragment", args);
          }
          break;
        case R.id.user_info:
          args.putLong("userId", userId);
          if(adapter3.listener != null) {
            adapter3.listener.onNamedResult("silfa:fragment:TwitterProfileFragment", args);
          }
          break;
        case R.id.reply_button:
          // The reply dialog gets the directMessages list from the row's entities, which are
          // deserialized only when this button is tapped.
          showReplyDialog(accountId, statusId, screenName, ((ResultLists) SerializationHelper.deserialize(resultLists)).directMessages);
          break;
        case R.id.container:
          // While the adapter's loading flag is set, the tap opens the action dialog; otherwise it
          // opens the detail fragment.
          if(adapter3.loading) {
            showActionDialog(adapter3.getContext(), accountId, statusId, replyStatusId,
                    retweetedUserId, screenName, retweetedName, isRetweeted, isFavorited, resultLists, tweetText);
          } else {
            // statusIDs holds strings: statusId 100 with replyStatusId 90 gives ["100", "90"], and
            // a replyStatusId of 0 or less adds nothing.
            ArrayList<String> statusIDs = new ArrayList<>();
            statusIDs.add(statusId + "");

            if(replyStatusId > 0) {
              statusIDs.add(replyStatusId + "");
            }

            args.putStringArrayList("statusIDs", statusIDs);
            args.putLong("statusId", statusId);
            args.putString("screenName", screenName);
            args.putLong("retweetedUserId", retweetedUserId);
            args.putString("retweetedName", retweetedName);

            if(adapter3.listener != null) {
              adapter3.listener.onNamedResult("silfa:fragment:TwitterTweetDetailFragment", args);
            }
          }
          break;
        case R.id.retweeted_user_name:
          args.putLong("userId", retweetedUserId);
          if(adapter3.listener != null) {
            adapter3.listener.onNamedResult("silfa:fragment:TwitterProfileFragment", args);
          }
          break;
        // Retweet and favorite pass the row's current state to onProgress: code 2 carries
        // isRetweeted, and code 3 carries the favorite flag under the key isFavorite rather than
        // the column name isFavorited.
        case R.id.retweet_button:
          args.putLong("statusId", statusId);
          args.putBoolean("isRetweeted", isRetweeted);

          if(adapter3.listener != null) {
            adapter3.listener.onProgress(2, args);
          }
          break;
        case R.id.favorite_button:
          args.putLong("statusId", statusId);
          args.putBoolean("isFavorite", isFavorited);

          if(adapter3.listener != null) {
            adapter3.listener.onProgress(3, args);
          }
          break;
      }
    }
  }

  @Override
  public boolean onLongClick(View view) {
    int position = e();

    // The header and pinned rows are skipped here
    int realPosition = position;
    // Example: with the header at 3, position 5 reads row 4. Pinned rows are subtracted as in onClick.
    if(position > adapter3.headerPosition && adapter3.headerPosition > 0)
      realPosition = position-1;
    // With pinned at 2 and no header, position 4 reads row 3; with the header at 3 and pinned at
    // 6, position 8 drops to 7 and then to 6.
    if(position > adapter3.pinnedPosition && adapter3.pinnedPosition > 0)
      realPosition--;

    Cursor cursor = adapter3.getCursor();

    if(cursor.moveToPosition(realPosition)) {
      long accountId = cursor.getLong(cursor.getColumnIndex("accountId"));
      long userId = cursor.getLong(cursor.getColumnIndex("userId"));
      long statusId = cursor.getLong(cursor.getColumnIndex("statusId"));

      Bundle args = new Bundle();

      switch(view.getId()) {
        case R.id.container:
          // Only rows whose userId matches accountId get the delete entry; the args bundle starts
          // empty and is filled in later by DeleteStatusListener.
          boolean isOwnedByAuthor = accountId == userId;
          if(isOwnedByAuthor) {
            t builder = new t(adapter3.getContext());
            builder.a(new CharSequence[]{adapter3.getContext().getString(R.string.delete)}, new ConfirmDeleteListener(
                    this,
                    args,
                    statusId
            ));
            builder.b().show();
          }
          break;
      }
    }

    // Returning true consumes every long press on the container, including ones on rows where
    // accountId and userId differ and no t is built.
    return true;
  }
}
