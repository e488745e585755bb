/*
 * Feeds a RecyclerView from a tweet cursor and places non-tweet rows around one anchor position:
 * compact rows before it, then an action bar, a loading footer, optional detail rows and a spacer,
 * with quote-layout rows elsewhere. setGapPositions fixes those positions, getItemViewType maps a
 * position to a layout, createItemHolder builds the holder and bindView fills it. Holders read
 * this adapter's size fields and report clicks through its one listener.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.util.ViewUtils;

import java.util.ArrayList;

public class TimelineAdapter2 extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in createItemHolder;
     * getTargetPosition also compares positions with two of them.
     */
    private final int viewTypeMain = 0;
    private final int viewTypeQuote = 1;
    private final int viewTypeActions = 2;
    private final int viewTypeFooter = 3;
    private final int viewTypeDetail = 4;
    private final int viewTypeSpacer = 5;
    /**
     * Row positions set by setGapPositions; -1 means unset, and before that call every row maps to
     * the quote type.
     */
    private int headerPosition = -1;
    private int anchorPosition = -1;
    private int extraPosition = -1;
    private int endPosition = -1;
    private boolean dividersVisible = true;
    boolean isPortrait;
    boolean compactMode;
    /**
     * One callback shared by all holders and click listeners; every call to it in these classes
     * checks it for null first.
     */
    BundleResultListener listener;
    private int spacerHeight = 0;
    ArrayList<String> mentionNames = new ArrayList<>();
    String accountName;
    long accountId = -1;

    /**
     * Screen size set by setOrientation; bindMedia takes element 0 as the width it divides among
     * media cells.
     */
    int[] columnWidths = new int[2];

    int portraitMediaWide = 0;
    int portraitMediaNarrow = 0;
    int landscapeMediaWide = 0;
    int landscapeMediaNarrow = 0;

    int mediaGap = 0;
    int mediaMargin = 0;
    int mediaPadding = 0;

    boolean showProfileImage = true;
    boolean showFooter = true;

    /**
     * Pixel sizes for media cells, gaps and padding are read once here from dimension resources.
     */
    public TimelineAdapter2(Context context, Cursor cursor) {
        super(context, cursor);
        portraitMediaWide = context.getResources().getDimensionPixelSize(2131230745);
        portraitMediaNarrow = context.getResources().getDimensionPixelSize(2131230744);
        landscapeMediaWide = context.getResources().getDimensionPixelSize(2131230743);
        landscapeMediaNarrow = context.getResources().getDimensionPixelSize(2131230742);

        mediaGap = context.getResources().getDimensionPixelSize(2131230821);
        mediaMargin = context.getResources().getDimensionPixelSize(2131230818);
        mediaPadding = context.getResources().getDimensionPixelSize(2131230849);
    }

    // The row layout around the anchor is set by setGapPositions()
    @Override
    public int getItemViewType(int position) {
        // Example after setGapPositions(5, 2): rows 0-3 are main, 4 quote, 5 actions, 6 footer,
        // 7-8 detail, 9 spacer and 10 onward quote. The row just before the anchor is never main.
        if (position < (anchorPosition-1))
            return viewTypeMain;
        else if (position == anchorPosition)
            return viewTypeActions;
        else if (position == headerPosition)
            return viewTypeFooter;
        else if (position == endPosition)
            return viewTypeSpacer;
        else if (position > headerPosition && extraPosition != -1 && position < endPosition)
            return viewTypeDetail;
        else
            return viewTypeQuote;
    }

    @Override
    public int getCount(Cursor cursor) {
        // Three rows beyond the cursor's own; positions in this wider range are what
        // getItemViewType classifies.
        return cursor.getCount() + 3;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A view type outside 0-5 leaves the holder null.
        switch (viewType) {
            case viewTypeMain:
                holder = new CompactTweetViewHolder(this, inflater.inflate(2130968690, parent, false));
                break;
            case viewTypeQuote:
                holder = new TweetViewHolder4(this, inflater.inflate(2130968689, parent, false));
                break;
            case viewTypeActions:
                holder = new TweetActionsHolder(this, inflater.inflate(2130968691, parent, false));
                break;
            case viewTypeFooter:
                holder = new LoadingViewHolder(this, inflater.inflate(2130968693, parent, false));
                break;
            case viewTypeDetail:
                holder = new TweetViewHolder5(this, inflater.inflate(2130968692, parent, false));
                break;
            case viewTypeSpacer:
                holder = new SpacerViewHolder(this, inflater.inflate(2130968688, parent, false));
                break;
        }

        return holder;
    }

    public void setAccount(long accountId, String accountName) {
        this.accountId = accountId;
        this.accountName = accountName;
    }

    @Override
    public void bindView(Context context, RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        // Dispatches on the holder's class; compact and quote holders bind themselves, the other
        // kinds are filled here from the cursor's columns.
        if (holder instanceof CompactTweetViewHolder) {
            ((CompactTweetViewHolder) holder).bindTweet(cursor);

        } else if (holder instanceof TweetViewHolder4) {
            ((TweetViewHolder4) holder).bindTweet(cursor);

        } else if (holder instanceof TweetActionsHolder) {
            TweetActionsHolder tweetHolderQuoted = (TweetActionsHolder) holder;

            // Flags are stored as integers and only 1 counts as true, so the buttons show the
            // selected state of the current row.
            boolean isRetweeted = (cursor.getInt(cursor.getColumnIndex("isRetweeted")) == 1);
            boolean isFavorited = (cursor.getInt(cursor.getColumnIndex("isFavorited")) == 1);

            tweetHolderQuoted.retweetButton.setSelected(isRetweeted);
            tweetHolderQuoted.favoriteButton.setSelected(isFavorited);

        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setVisibility(dividersVisible ? View.VISIBLE : View.INVISIBLE);

        } else if (holder instanceof TweetViewHolder5) {
            TweetViewHolder5 tweetHolderDetailed = (TweetViewHolder5) holder;

            boolean isVerified = (cursor.getInt(cursor.getColumnIndex("isVerified")) == 1);

            String body = cursor.getString(cursor.getColumnIndex("text"));
            String date = StringUtils.formatTimeAgo(context, cursor.getString(cursor.getColumnIndex("postedAt")));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String handle = cursor.getString(cursor.getColumnIndex("screenName"));
            String avatarUrl = cursor.getString(cursor.getColumnIndex("profileImageBiggerURL"));
            // With showProfileImage false, the avatar frame keeps whatever visibility it already
            // had.
            if (showProfileImage) {
                tweetHolderDetailed.avatarImage.loadImage(avatarUrl, compactMode);
                tweetHolderDetailed.avatarFrame.setVisibility(View.VISIBLE);
            }

            tweetHolderDetailed.nameText.setText("@" + handle);
            tweetHolderDetailed.screenNameText.setText(name);

            tweetHolderDetailed.timeText.setText(date);
            tweetHolderDetailed.separator.setVisibility(isVerified ? View.VISIBLE : View.GONE);

            tweetHolderDetailed.bodyText.setTweetText(body);

        } else if (holder instanceof SpacerViewHolder) {
            SpacerViewHolder tweetHolderSpacer = (SpacerViewHolder) holder;

            // Reuses the spacer's existing LayoutParams and sets them back so the new height takes
            // effect.
            ViewGroup.LayoutParams layoutParams = tweetHolderSpacer.spacerView.getLayoutParams();
            layoutParams.height = spacerHeight;
            tweetHolderSpacer.spacerView.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears quoted text, hides the quote block and empties the media grid, because bindMedia
        // removes old cells only when the grid's tag differs from the status id.
        if (holder instanceof CompactTweetViewHolder) {
            CompactTweetViewHolder compactHolder = (CompactTweetViewHolder) holder;
            compactHolder.quotedNameView.setText(null);
            compactHolder.quotedScreenNameView.setText(null);
            compactHolder.quotedTextView.setText(null);
            compactHolder.quotedLayout.setVisibility(View.GONE);
            compactHolder.mediaGrid.removeAllViews();
            compactHolder.mediaGrid.setVisibility(View.GONE);

        } else if (holder instanceof TweetViewHolder4) {
            TweetViewHolder4 tweetHolderQuoted = (TweetViewHolder4) holder;
            tweetHolderQuoted.quotedNameView.setText(null);
            tweetHolderQuoted.quotedScreenNameView.setText(null);
            tweetHolderQuoted.quotedTextView.setText(null);
            tweetHolderQuoted.quotedLayout.setVisibility(View.GONE);
            tweetHolderQuoted.mediaGrid.removeAllViews();
            tweetHolderQuoted.mediaGrid.setVisibility(View.GONE);
        }

        super.onViewRecycled(holder);
    }




    public void setListener(BundleResultListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given names into the adapter's own list, replacing earlier ones, so later changes
     * to the caller's list do not reach it.
     */
    public void setMentionNames(ArrayList<String> mentionNames) {
        this.mentionNames.clear();
        this.mentionNames.addAll(mentionNames);
    }

    /**
     * Only the footer progress bar reads this flag, on its next bind.
     */
    public void setDividerVisible(boolean showDividers){
        this.dividersVisible = showDividers;
    }

    @Override
    public boolean canMoveItem(int position, int to) {
        // A move is allowed only when the target is headerPosition or endPosition.
        return headerPosition == to || endPosition == to;
    }


    @Override
    public int getTargetPosition(int position, int to) {
        // The incoming position is compared with the view type codes 2 and 4: position 2 moves the
        // target up one and position 4 up two, so position 4 with to 9 returns 7.
        if (position == viewTypeActions)
            to--;
        else if (position == viewTypeDetail)
            to = to -2;
        return to;
    }

    /**
     * Example: anchor 5 with extras 2 gives header 6, extra 7 and end 9; with extras 0, end is 7
     * and extraPosition keeps its previous value, which stays -1 if never set.
     */
    public void setGapPositions(int anchor, int extras) {
        anchorPosition = anchor;
        headerPosition = anchorPosition + 1;
        if (extras > 0) {
            extraPosition = headerPosition + 1;
            endPosition = anchor + extras + 2;
        } else
            endPosition = headerPosition + 1;
    }

    public void setCompactMode(int orientation){
        // True only when passed 1; bindView hands this flag to the detail row's avatar loader.
        compactMode = orientation == 1;
    }

    public void setOrientation(int orientation) {
        // Any value other than landscape counts as portrait; the screen size is refreshed here
        // too, so bindMedia uses new widths after this call.
        isPortrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
        columnWidths = ViewUtils.getScreenSize(getContext());
    }

    public void setSpacerHeight(int height) {
        // Takes effect when bindView next binds the spacer row.
        spacerHeight = height;
    }
}
