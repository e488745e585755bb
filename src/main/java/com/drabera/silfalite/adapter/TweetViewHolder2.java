/*
 * Base holder for a timeline tweet row that lays out its media thumbnails and opens the dialogs
 * tied to a tweet. Subclasses bind cursor rows through bindCursor, and bindMediaGrid rebuilds the
 * media grid and wires each thumbnail to a click listener by media type. showActionDialog
 * deserializes the tweet's entity lists and builds the action dialog, whose items
 * ActionDialogShowListener fills on show and TweetActionClickListener handles, calling back into
 * showReplyDialog, showHashtagDialog or showMentionDialog. Calls out go through adapter.listener
 * and are skipped when it is null.
 */
package com.drabera.silfalite.adapter;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.object.ResultLists;
import com.drabera.silfalite.object.SerializationHelper;
import com.drabera.silfalite.widget.SquaredImageView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base view holder for timeline tweets, handling the media grid as well as
 * the reply, mention, hashtag and action dialogs.
 */
abstract class TweetViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Owning adapter; supplies the context, the sizing fields read by bindMediaGrid and the
     * listener the callbacks go through.
     */
    final TimelineAdapter adapter;
    public FrameLayout mediaFrame;
    public SquaredImageView mediaImage;
    public View mediaOverlay;
    public LinearLayout headerLayout;
    public TextView fullNameText;
    public TextView dateText;
    public TextView handleText;
    public LinearLayout mediaContainer;
    public TextView expandText;
    public GridLayout mediaGrid;

    public TweetViewHolder2(TimelineAdapter parent, View view) {
        super(view);
        this.adapter = parent;

        mediaFrame = (FrameLayout) view.findViewById(R.id.media_frame);
        mediaImage = (SquaredImageView) view.findViewById(R.id.media_image);
        mediaOverlay = view.findViewById(R.id.media_overlay);

        headerLayout = (LinearLayout) view.findViewById(R.id.tweet_header_layout);
        fullNameText = (TextView) view.findViewById(R.id.full_name_text);
        dateText = (TextView) view.findViewById(R.id.date_text);
        handleText = (TextView) view.findViewById(R.id.handle_text);

        mediaContainer = (LinearLayout) view.findViewById(R.id.media_container);
        expandText = (TextView) view.findViewById(R.id.media_expand);
        mediaGrid = (GridLayout) view.findViewById(R.id.media_grid);
    }

    abstract void bindCursor(Cursor c);

    /**
     * Handling of showing dialog option on account tap
     */
    void showMentionDialog(String screenName, ArrayList<Map<String, Object>> mentions) {
        // One slot per mention plus a last slot for the author; e.g. mentions bob and amy with
        // screenName cat give "@bob", "@amy", "@cat".
        final CharSequence[] options = new CharSequence[mentions.size() + 1];
        for (int i = 0; i < options.length - 1; i++) {
            options[i] = "@" + mentions.get(i).get("screenName");
        }
        options[options.length - 1] = "@" + screenName;

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getContext());
        // The same array goes to the listener so the tapped index maps back to its label.
        builder.setItems(options, new ScreenNameClickListener(this, options));
        Dialog dialog = builder.b();
        dialog.show();
    }

    void showHashtagDialog(ArrayList<Map<String, Object>> hashtags) {
        // Each label is "#" plus the map's "hashtag" value; HashtagClickListener searches with
        // that whole label as keyword.
        final CharSequence[] options = new CharSequence[hashtags.size()];
        for (int i = 0; i < options.length; i++) {
            options[i] = "#" + hashtags.get(i).get("hashtag");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getContext());
        builder.setItems(options, new HashtagClickListener(this, options));
        Dialog dialog = builder.b();
        dialog.show();
    }

    /**
     * Handling of showing dialog options on reply tap
     */
    public void showReplyDialog(final long accountId, final long retweetedStatusId, final String screenName, final ArrayList<Map<String, Object>> mentions) {
        final Bundle bundle = new Bundle();
        // A null or empty list skips the dialog and sends only the author's handle.
        if (mentions != null && !mentions.isEmpty()) {
            int count = mentions.size();
            // Starts all false, so no mention is preselected; MentionChoiceListener writes taps
            // into this array and ReplyConfirmListener reads it on confirm.
            final boolean[] mChoices = new boolean[count];
            final CharSequence[] mentionChoices = new CharSequence[count];

            // set list of mention checkbox options
            for (int i = 0; i < mentionChoices.length; i++) {
                mentionChoices[i] = "@" + mentions.get(i).get("screenName");
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getContext());
            builder.a(adapter.getContext().getString(R.string.actions_replying_to));
            builder.setMultiChoiceItems(mentionChoices, mChoices, new MentionChoiceListener(this, mChoices));
            // The bundle is shared with ReplyConfirmListener, which adds the account, status and
            // mention keys only when the button is pressed.
            builder.a("Reply", new ReplyConfirmListener(this, count, mChoices, mentionChoices, bundle, accountId, retweetedStatusId, screenName));
            Dialog dialog = builder.b();
            dialog.show();
        } else {
            // request reply compose
            bundle.putLong("accountId", accountId);
            bundle.putLong("replyStatusId", retweetedStatusId);
            // Same format ReplyConfirmListener builds with nothing checked: the handle plus one
            // space.
            bundle.putString("mentions", "@" + screenName + " ");
            if (adapter.listener != null) {
                adapter.listener.onStatusAction(1, bundle);
            }
        }
    }

    /**
     * Synchronized on the holder. mediaList must not be null; count selects a separate set of
     * width formulas when it is 2, and accountId and statusId only reach PhotoClickListener.
     */
    public synchronized void bindMediaGrid(long accountId, long statusId, ArrayList<Map<String, Object>> mediaList, int count) {
        // remove images if view re-used: every bind adds the images anew (the grid's tag is never
        // set), so those of an earlier bind, of this tweet or another, go first
        mediaGrid.removeAllViews();
        // media total
        int imageCount = mediaList.size();
        // is there more than one image?
        boolean multipleImages = imageCount > 1;

        // set view height based on count and single/multiple images
        int imageHeight;
        // Height comes from one of eight adapter fields, chosen by layoutStyle 1 or other, one or
        // several images, and showAccounts.
        if (adapter.layoutStyle == 1) {
            if (multipleImages) {
                if (adapter.showAccounts) {
                    imageHeight = adapter.textSize;
                } else {
                    imageHeight = adapter.thumbnailSize;
                }
            } else {
                if (adapter.showAccounts) {
                    imageHeight = adapter.iconSize;
                } else {
                    imageHeight = adapter.lineSpacing;
                }
            }
        } else {
            if (multipleImages) {
                if (adapter.showAccounts) {
                    imageHeight = adapter.avatarRadius;
                } else {
                    imageHeight = adapter.avatarSize;
                }
            } else {
                if (adapter.showAccounts) {
                    imageHeight = adapter.cardMargin;
                } else {
                    imageHeight = adapter.cardPadding;
                }
            }
        }

        // With three images the last two stack in two rows beside the first, which spans both, so
        // each cell gets half the height.
        if (imageCount == 3) {
            imageHeight = imageHeight / 2;
        }
        int imageWidth;

        int columns = multipleImages ? 2 : 1;
        // Both operands are ints, so this is integer division; e.g. 3 images in 2 columns give 1
        // row, 1 image gives 1.
        int rows = (int) Math.floor(imageCount / columns);
        boolean isEvenCount = imageCount % 2 == 0;

        // position counter used for the horizontal margins
        int index = 1;
        // calculate view width
        if (count == 2) {
            // With layoutStyle 1 the width is the first entry of adapter.dimensions less padding,
            // halved for two columns, the same formula as when count is not 2; e.g. 1080 and
            // padding 8 give (1080 - 40) / 2 = 520, or 1080 - 32 = 1048 for one image.
            if (adapter.layoutStyle == 1) {
                imageWidth = multipleImages ? Math.round((adapter.dimensions[0] - adapter.mediaPadding * 5) / 2) : Math.round(adapter.dimensions[0] - adapter.mediaPadding * 4);
            } else if (!adapter.selectable) {
                // When not selectable, mediaWidth and twice mediaHeight are also taken off the
                // width.
                imageWidth = multipleImages ? Math.round((adapter.dimensions[0] - adapter.mediaWidth - adapter.mediaHeight * 2 - adapter.mediaPadding * 3) / 2) : Math.round(adapter.dimensions[0] - adapter.mediaWidth - (adapter.mediaHeight * 2) - (adapter.mediaPadding * 2));
            } else {
                imageWidth = multipleImages ? Math.round((adapter.dimensions[0] - adapter.mediaHeight * 2 - adapter.mediaPadding) / 2) : Math.round(adapter.dimensions[0] - adapter.mediaHeight * 2);
            }
        } else if (adapter.layoutStyle == 1) {
            imageWidth = multipleImages ? Math.round((adapter.dimensions[0] - adapter.mediaPadding * 5) / 2) : Math.round(adapter.dimensions[0] - adapter.mediaPadding * 4);
        } else {
            // Other layouts with count not 2 subtract less padding: two paddings for one column,
            // three for two.
            imageWidth = multipleImages ? Math.round((adapter.dimensions[0] - adapter.mediaPadding * 3) / 2) : Math.round(adapter.dimensions[0] - adapter.mediaPadding * 2);
        }

        // add and set count of columns and rows to grid
        mediaGrid.setColumnCount(columns);
        // One row more than computed; e.g. 3 images give 1 + 1 = 2 rows, which the first image
        // spans.
        mediaGrid.setRowCount(rows + 1);

        // loop over image list for preview
        int rowIndex = 0;
        int columnIndex = 0;
        // Trace for 3 images: i=0 spans rows 0-1 in column 0 with a right margin; i=1 goes to row
        // 0, column 1; i=2 wraps to row 1, column 0, is moved to column 1 and gets a top margin.
        // Four images fill a 2x2 grid row by row.
        for (int i = 0; i < imageCount; i++) {
            Map media = mediaList.get(i);

            // add row/column
            if (columnIndex == columns) {
                rowIndex++;
                columnIndex = 0;
            }

            // create image view
            SquaredImageView imageView = new SquaredImageView(adapter.getContext());
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();

            // create grid layout params
            if (!isEvenCount && imageCount > 2 && i == 0) {
                // first image of an odd count spans two rows
                params.b = GridLayout.a(0);
                params.a = GridLayout.b(0, 2);
                params.setGravity(Gravity.FILL_VERTICAL);
                params.rightMargin = adapter.mediaPadding;
            } else {
                // For an odd count the third image is pushed to column 1, under the second and
                // beside the spanning first, and index is lowered so this right-column image gets
                // no right margin.
                if (!isEvenCount && i == 2) {
                    columnIndex++;
                    index--;
                }
                params.b = GridLayout.a(columnIndex);
                params.a = GridLayout.a(rowIndex);
                params.setGravity(Gravity.FILL);
            }
            params.width = imageWidth;
            params.height = imageHeight;
            // add vertical margin between image rows
            if (i > 1) {
                params.topMargin = adapter.mediaPadding;
            }
            // add horizontal margin between image columns
            if (imageCount > 1 && index % 2 != 0) {
                params.rightMargin = adapter.mediaPadding;
            }
            index++;

            // set image view params
            imageView.setLayoutParams(params);
            imageView.setClickable(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // add gridlayout and image(s)
            if ("photo".equals(media.get("type").toString())) {
                mediaGrid.addView(imageView);
                imageView.loadImage((String) media.get("mediaUrl"));
                // Photos pass their index i in mediaList; the other types pass their media map.
                imageView.setOnClickListener(new PhotoClickListener(this, accountId, statusId, i));
            } else if ("animated_gif".equals(media.get("type").toString())) {
                mediaGrid.addView(imageView);
                imageView.loadImage((String) media.get("mediaUrl"));
                imageView.setOnClickListener(new GifClickListener(this, media));
            } else if ("video".equals(media.get("type").toString())) {
                mediaGrid.addView(imageView);
                imageView.loadImage((String) media.get("mediaUrl"));
                imageView.setOnClickListener(new VideoClickListener(this, media));
            } else if ("youtube".equals(media.get("type").toString())) {
                mediaGrid.addView(imageView);
                imageView.loadImage((String) media.get("mediaUrl"));
                imageView.setOnClickListener(new YoutubeClickListener(this, media));
            }
            columnIndex++;
        }

        // show image(s)
        mediaGrid.setVisibility(View.VISIBLE);
    }

    /**
     * statusData is a serialized ResultLists whose directMessages, favorites and tweets lists
     * serve as mentions, urls and hashtags; context only reaches ActionDialogShowListener for its
     * strings, while the builders use the adapter's context.
     */
    public void showActionDialog(final Context context, final long accountId, final long statusId, final long retweetStatusId, final long retweetedUserId, final String screenName,
                                 final String retweetedName, final boolean isRetweeted, final boolean isFavorite,
                                 final String statusData, final String tweetText) {
        // Deserialize status matrix lists
        ResultLists rl = (ResultLists) SerializationHelper.deserialize(statusData);
        final ArrayList<Map<String, Object>> mentions = rl.directMessages;
        final ArrayList<Map<String, Object>> urls = rl.favorites;
        final ArrayList<Map<String, Object>> hashtags = rl.tweets;

        // Initialize ListItem adapter
        final ActionDialogAdapter adapter = new ActionDialogAdapter(this.adapter.getContext(), R.layout.list_item);
        // The local adapter shadows the field, so this.adapter is needed for the owning adapter's
        // context.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.getContext());
        // One bundle per dialog, shared by every action the click listener handles.
        final Bundle bundle = new Bundle();
        builder.setAdapter(adapter, new TweetActionClickListener(this, adapter, accountId, statusId, screenName, mentions, bundle, isRetweeted, isFavorite, tweetText, hashtags, retweetStatusId, retweetedUserId, retweetedName));
        Dialog dialog = builder.b();
        // The list starts empty; the show listener clears and refills it each time the dialog is
        // shown, before any item can be clicked.
        dialog.setOnShowListener(new ActionDialogShowListener(this, adapter, context, isRetweeted, isFavorite, urls, hashtags, mentions, screenName));

        dialog.show();
    }
}
