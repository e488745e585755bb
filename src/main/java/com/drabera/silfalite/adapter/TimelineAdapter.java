/*
 * Feeds a RecyclerView with timeline rows from a cursor, choosing among two load-more rows and two
 * tweet layouts. The constructor reads the pixel sizes from dimension resources once. The text
 * sizes start at fixed defaults that scaleTextSizes can change. getItemViewType picks a type from
 * the pinned and header positions and the showFooter flag, and createItemHolder turns that type
 * into a holder. bindView then either toggles a load-more row between its button and its progress
 * bar, or hands the cursor to the tweet holder.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.silfalite.R;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.util.ViewUtils;

public class TimelineAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Screen size from ViewUtils, filled in by setViewMode; until then both entries are 0.
     */
    int[] dimensions = new int[2];
    
    /**
     * When true, every row that is not pinned or the header uses type 3, the simple tweet layout,
     * instead of type 2.
     */
    private boolean showFooter;
    
    int cardMargin;
    int cardPadding;
    int avatarRadius;
    int avatarSize;
    int iconSize;
    int lineSpacing;
    int textSize;
    int thumbnailSize;
    int mediaWidth;
    int mediaHeight;
    int mediaPadding;
    
    /**
     * Default text sizes. scaleTextSizes changes the name and meta sizes, and the title and body
     * sizes are never scaled here.
     */
    int titleTextSize = 15;
    int bodyTextSize = 13;
    int nameTextSize = 14;
    int metaTextSize = 12;
    
    /**
     * Set through setListener and may be null.
     */
    BundleResultListener listener;
    
    private final int typeHeader = 0;
    
    private final int typeTweet = 1;
    /**
     * A value of 1 selects the grid layouts in createItemHolder and the fixed-base branch of
     * scaleTextSizes; any other value uses the list layouts.
     */
    int layoutStyle = 0;
    private final int typeAccount = 0;
    private final int typeUser = 1;
    
    private final int typeLoadMore = 2;
    private final int typeFooter = 3;
    
    /**
     * headerHidden and footerHidden switch the two load-more rows between their button and their
     * progress bar.
     */
    boolean footerHidden;
    boolean headerHidden;
    boolean loading;
    /**
     * -1 means there is no header row; canMoveItem and getTargetPosition also read this value.
     */
    int headerPosition = -1;
    boolean selectable;
    boolean multiSelect;
    /**
     * -1 means there is no pinned row.
     */
    int pinnedPosition = -1;
    /**
     * Set by setViewMode, and false only for view mode 2.
     */
    boolean showAccounts;
    /**
     * True only when setCompactMode receives 1.
     */
    boolean compactMode;
    
    public TimelineAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        
        // Resolved to pixel sizes once here; later reads use these stored values.
        cardMargin = context.getResources().getDimensionPixelSize(R.dimen.card_margin);
        cardPadding = context.getResources().getDimensionPixelSize(R.dimen.card_inner_margin);
        avatarRadius = context.getResources().getDimensionPixelSize(R.dimen.avatar_radius);
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_size);
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.icon_size);
        lineSpacing = context.getResources().getDimensionPixelSize(R.dimen.line_spacing);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.inline_media_size);
        thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
        mediaWidth = context.getResources().getDimensionPixelSize(R.dimen.media_width);
        mediaHeight = context.getResources().getDimensionPixelSize(R.dimen.media_height);
        mediaPadding = context.getResources().getDimensionPixelSize(R.dimen.media_padding);
        
    }
    
    // Row types: 0 header, 1 pinned row, 2 tweet, 3 simple tweet
    @Override
    public int getItemViewType(int position) {
        // If the pinned and header positions are equal, the pinned check wins. Example:
        // pinnedPosition 5, headerPosition 0, showFooter false gives type 1 at position 5, type 0
        // at position 0 and type 2 everywhere else.
        return position == pinnedPosition ? 1 : 
               position == headerPosition ? 0 : 
               showFooter ? 3 : 2;
    }
    
    @Override
    public int getCount(Cursor cursor) {
        int count = 0;
        // An empty cursor gives zero items even when header or pinned rows are set. Otherwise a
        // header or pinned position above 0 adds one item each, so 10 rows with header 3 and
        // pinned -1 give 11.
        if (cursor.getCount() > 0) {
            count = cursor.getCount() +
                               (headerPosition > 0 ? 1 : 0) + 
                               (pinnedPosition > 0 ? 1 : 0);
        }
        return count;
    }
    
    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, 
                                             ViewGroup parent, 
                                             int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v = null;
        
        // These cases must match getItemViewType. Types 0 and 1 inflate the two load-more rows, 2
        // and 3 the tweet rows, and any other type yields null.
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.list_item_load_more_2, parent, false);
                // This load-more row is driven by headerHidden in bindView.
                holder = new LoadMoreViewHolder2(this, v);
                break;
            case 1:
                v = inflater.inflate(R.layout.list_item_load_more, parent, false);
                // This load-more row is driven by footerHidden in bindView.
                holder = new LoadMoreViewHolder(this, v);
                break;
            case 2:
                // layoutStyle is read when the holder is created, so a change only affects holders
                // created afterwards.
                v = inflater.inflate(layoutStyle == 1 ? R.layout.grid_item_tweet : R.layout.list_item_tweet_3, 
                                     parent, false);
                holder = new TweetViewHolder3(this, v);
                break;
            case 3:
                v = inflater.inflate(layoutStyle == 1 ? R.layout.grid_item_simple_tweet : R.layout.list_item_simple_tweet, 
                                     parent, false);
                holder = new SimpleTweetViewHolder(this, v);
                break;
        }
        
        return holder;
    }
    
    /**
     * Grid style scales from fixed bases of 13 and 15, so repeated calls do not compound. Other
     * styles multiply the current values, so two calls with 1.5 turn 12 into 18 and then 27. The
     * int cast truncates, so 14 * 1.1 = 15.4 becomes 15.
     */
    public void scaleTextSizes(float scale) {
        if (layoutStyle == 1) {
            metaTextSize = (int) (13 * scale);
            nameTextSize = (int) (15 * scale);
        } else {
            metaTextSize = (int) (metaTextSize * scale);
            nameTextSize = (int) (nameTextSize * scale);
        }
    }
    
    @Override
    public void bindView(Context context, RecyclerView.ViewHolder holder, Cursor c, int position) {
        // With headerHidden true this row shows the progress bar instead of the button, and the
        // reverse when it is false.
        if (holder instanceof LoadMoreViewHolder2) {
            LoadMoreViewHolder2 loadMoreHolder2 = (LoadMoreViewHolder2) holder;
            
            loadMoreHolder2.loadMoreButton.setVisibility(headerHidden ? View.GONE : View.VISIBLE);
            loadMoreHolder2.loadProgress.setVisibility(!headerHidden ? View.GONE : View.VISIBLE);
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
            
            loadMoreHolder.actionButton.setVisibility(footerHidden ? View.GONE : View.VISIBLE);
            loadMoreHolder.progressBar.setVisibility(!footerHidden ? View.GONE : View.VISIBLE);
        } else if (holder instanceof SimpleTweetViewHolder) {
            SimpleTweetViewHolder simpleTweetHolder = (SimpleTweetViewHolder) holder;
            simpleTweetHolder.bindCursor(c);
        } else if (holder instanceof TweetViewHolder3) {
            TweetViewHolder3 tweetHolder3 = (TweetViewHolder3) holder;
            tweetHolder3.bindCursor(c);
        }
    }
    
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        
        // Reset images, texts and media of recycled holders
        if (holder instanceof SimpleTweetViewHolder) {
            SimpleTweetViewHolder sv = (SimpleTweetViewHolder) holder;
            
            // Clearing the bitmap keeps a reused row from showing the previous tweet's image while
            // the new one loads.
            sv.mediaImage.setImageBitmap(null);
            sv.dateText.setText(null);
            sv.mediaContainer.setVisibility(View.GONE);
            
        } else if (holder instanceof TweetViewHolder3) {
            TweetViewHolder3 tv = (TweetViewHolder3) holder;
            
            tv.mediaImage.setImageBitmap(null);
            // The quoted tweet's views are cleared and hidden too, so a row that showed a quote
            // does not keep it after reuse.
            tv.quotedText.setText(null);
            tv.quotedContainer.setVisibility(View.GONE);
            tv.quotedMedia.setVisibility(View.GONE);
            tv.quotedMedia.setImageBitmap(null);
            tv.quotedScreenName.setText(null);
            tv.quotedName.setText(null);
            tv.tweetText.setText(null);
            tv.dateText.setText(null);
            tv.mediaContainer.setVisibility(View.GONE);
        }
        
        // The base adapter's own recycling runs after this reset.
        super.onViewRecycled(holder);
    }
    
    public void setListener(BundleResultListener listener) {
        this.listener = listener;
    }

    public void setHeaderHidden(boolean headerHidden) {
        this.headerHidden = headerHidden;
        // Only these two setters also call notifyDataSetChanged(); the other setters just store
        // the value.
        notifyDataSetChanged();
    }

    public void setFooterHidden(boolean footerHidden) {
        this.footerHidden = footerHidden;
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Changing the header or pinned position changes getCount and the view types, but nothing here
     * refreshes the list, so callers must notify it.
     */
    public void setHeaderPosition(int headerPosition) {
        this.headerPosition = headerPosition;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }
    
    public void setPinnedPosition(int position) {
        pinnedPosition = position;
    }
    
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }
    
    /**
     * Any value other than 1 turns compact mode off.
     */
    public void setCompactMode(int compactMode) {
        this.compactMode = compactMode == 1;
    }
    
    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    @Override
    public boolean canMoveItem(int fromPosition, int toPosition) {
        // A move is allowed only onto the pinned or the header position.
        return toPosition == pinnedPosition || toPosition == headerPosition;
    }
    
    // Skips the header and pinned rows when mapping a position
    @Override
    public int getTargetPosition(int fromPosition, int toPosition) {
        // Positions at 0 or below count as absent here. Example: with header 2 and pinned 5,
        // target 7 maps to 5, target 4 to 3, and target 2 stays 2; with only a header at 3, target
        // 6 maps to 5.
        final boolean hasPinned = pinnedPosition > 0;
        final boolean hasHeader = headerPosition > 0;
        
        return hasHeader && hasPinned && toPosition > headerPosition ? 
                   toPosition > pinnedPosition ? toPosition - 2 : toPosition - 1 : 
               hasHeader && toPosition > headerPosition ?
                  toPosition - 1 : 
               hasPinned && toPosition > pinnedPosition ? toPosition - 1 : toPosition;
    }

    public void setViewMode(int viewMode) {
        // Every mode except 2 shows accounts, and the screen size is read again on each call.
        showAccounts = viewMode != 2;
        dimensions = ViewUtils.getScreenSize(getContext());
    }

}
