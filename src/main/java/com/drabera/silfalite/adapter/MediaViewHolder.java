/*
 * Base holder for tweet rows with attached media: it looks up the shared row views once, leaves
 * tweet binding to subclasses, and builds the media grid by hand. bindMedia sizes cells from the
 * adapter's dimensions and screen width, lays out one or two columns with gaps, and gives each
 * known media type a click listener that reports through the adapter's listener.
 */
package com.drabera.silfalite.adapter;

import android.database.Cursor;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.widget.SquaredImageView;
import com.drabera.silfalite.widget.TwitterTextView;

import java.util.ArrayList;
import java.util.Map;

abstract class MediaViewHolder extends RecyclerView.ViewHolder {
    /**
     * Source of the size fields, context and listener used by bindMedia and by the click
     * listeners.
     */
    final TimelineAdapter2 timelineAdapter;

    public FrameLayout mediaFrame;
    public LinearLayout contentLayout;
    public SquaredImageView mediaImage;
    public TextView nameText;
    public TextView dateText;
    public TextView handleText;
    public TwitterTextView tweetText;
    public View dividerView;
    public GridLayout mediaGrid;

    public MediaViewHolder(TimelineAdapter2 adapter, View itemView) {
        super(itemView);
        this.timelineAdapter = adapter;
        this.mediaFrame = (FrameLayout) itemView.findViewById(R.id.media_frame);
        this.contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
        this.mediaImage = (SquaredImageView) itemView.findViewById(R.id.gallery_image);
        this.nameText = (TextView) itemView.findViewById(R.id.tweet_name);
        this.dateText = (TextView) itemView.findViewById(R.id.tweet_date);
        this.handleText = (TextView) itemView.findViewById(R.id.tweet_handle);
        this.tweetText = (TwitterTextView)itemView.findViewById(R.id.tweet_body);
        this.dividerView = itemView.findViewById(R.id.tweet_divider);
        this.mediaGrid = (GridLayout) itemView.findViewById(R.id.tweet_media_grid);
    }

    abstract void bindTweet(Cursor cursor);

    public synchronized void bindMedia(long accountId, long statusId, ArrayList<Map<String, Object>> mediaItems, int size) {
        // Old cells are removed only when a tag is set and differs from this status id; otherwise
        // new cells are appended to whatever the grid already holds.
        if (mediaGrid.getTag() != null && !mediaGrid.getTag().equals(statusId))
            mediaGrid.removeAllViews();

        int count = mediaItems.size();
        // This is the cell height: size 1 takes the landscape pair and any other size the portrait
        // pair, and isPortrait picks the wide value within the pair.
        int maxWidth = size == 1 ? (timelineAdapter.isPortrait ? timelineAdapter.landscapeMediaWide : timelineAdapter.landscapeMediaNarrow) :
                (timelineAdapter.isPortrait ? timelineAdapter.portraitMediaWide : timelineAdapter.portraitMediaNarrow);

        boolean multiColumn = count > 1;

        int colSize = maxWidth;

        // With three items, a maxWidth of 400 gives cells 200 pixels high.
        if (count == 3)
            colSize = maxWidth / 2;

        int colCount = multiColumn ? 2 : 1;
        // Integer division already floors: 3 items give rowCount 1 and 4 give 2, and the grid is
        // then given one row more than that.
        int rowCount = (int)Math.floor(count/colCount);
        boolean isEven = (count % 2) == 0;

        // Cell width from the screen width minus margins, halved for two columns
        int width = size == 1 ?
                (multiColumn ? Math.round((timelineAdapter.columnWidths[0] - timelineAdapter.mediaMargin*2 - timelineAdapter.mediaPadding)/2) :
                        Math.round((timelineAdapter.columnWidths[0] - timelineAdapter.mediaMargin*2))) :
                (multiColumn ? Math.round((timelineAdapter.columnWidths[0] - timelineAdapter.mediaGap - timelineAdapter.mediaMargin*4 - timelineAdapter.mediaPadding)/2) :
                        Math.round((timelineAdapter.columnWidths[0] - timelineAdapter.mediaGap - timelineAdapter.mediaMargin*4)));

        // For the width above with size 1 and several items, columnWidths[0] 1080, mediaMargin 16
        // and mediaPadding 8 give (1080 - 32 - 8) / 2 = 520 pixels.
        mediaGrid.setColumnCount(colCount);
        mediaGrid.setRowCount(rowCount + 1);

        int rowOffset = 0;
        int gravity = 0;
        int visibleColumns = 1;

        // gravity is the current column and rowOffset the row; reaching colCount wraps to the next
        // row. For 3 items, item 0 spans rows 0-1 of column 0, item 1 takes column 1 row 0, and
        // item 2 wraps to row 1 and is pushed into column 1.
        for (int i = 0; i < count; i++) {

            Map<String, Object> item = mediaItems.get(i);

            if(gravity == colCount) {
                rowOffset++;
                gravity = 0;
            }

            SquaredImageView image = new SquaredImageView(timelineAdapter.getContext());

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            if (isEven || count <= 2 || i != 0) {
                // Lowering visibleColumns here keeps the shifted third item from getting a right
                // gap.
                if (!isEven && i == 2) {
                    gravity++;
                    visibleColumns = visibleColumns - 1;
                }
                params.columnSpec = GridLayout.spec(gravity);
                params.rowSpec = GridLayout.spec(rowOffset);
                params.setGravity(Gravity.FILL);
            } else {
                // With an odd count above two, the first item spans two rows
                params.columnSpec = GridLayout.spec(0);
                params.rowSpec = GridLayout.spec(0, 2);
                params.setGravity(Gravity.FILL_VERTICAL);
                params.rightMargin = timelineAdapter.mediaPadding;
            }
            params.width = width;
            params.height = colSize;

            if (i > 1)
                params.topMargin = timelineAdapter.mediaPadding;
            // Odd visibleColumns marks a left-column cell, which gets a right gap: with 4 items,
            // items 0 and 2 get it and items 1 and 3 do not.
            if (count > 1 && visibleColumns % 2 != 0)
                params.rightMargin = timelineAdapter.mediaPadding;
            visibleColumns++;

            image.setLayoutParams(params);

            image.setClickable(true);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // A missing "type" entry throws at toString; an unknown type leaves the cell unadded
            // with no listener, but gravity still advances, leaving that column empty.
            if ("photo".equals(item.get("type").toString())){
                mediaGrid.addView(image);
                image.loadImage((String)item.get("mediaUrl"));
                image.setOnClickListener(new MediaPhotoClickListener(this, accountId, statusId, i));

            } else if ("animated_gif".equals(item.get("type").toString())) {
                mediaGrid.addView(image);
                image.loadImage((String)item.get("mediaUrl"));
                image.setOnClickListener(new GifClickListener2(this, item));

            } else if ("video".equals(item.get("type").toString())) {
                mediaGrid.addView(image);
                image.loadImage((String)item.get("mediaUrl"));
                image.setOnClickListener(new VideoClickListener2(this, item));

            } else if ("youtube".equals(item.get("type").toString())) {
                mediaGrid.addView(image);
                image.loadImage((String)item.get("mediaUrl"));
                image.setOnClickListener(new YoutubeClickListener2(this, item));
            }


            gravity++;
        }
        mediaGrid.setVisibility(View.VISIBLE);
    }
}
