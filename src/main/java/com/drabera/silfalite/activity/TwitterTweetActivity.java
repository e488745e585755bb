/*
 * Composes a tweet for one or more accounts, with optional media, quoted status, photo link,
 * location and schedule date. A character budget in remainingChars starts at 140 and drops by
 * fixed amounts: 24 for a photo link, 24 for a quote, and 23 or 24 once for media. updateCharCount
 * then shows the budget minus the text length and enables or disables sending. onCreate fills the
 * form from the intent's "params" bundle, either by restoring a stored TwitterTweetUpdate through
 * restoreDraft or by prefilling text. Picker, camera, location and map results come back through
 * onActivityResult, onRequestPermissionsResult, onLocationChanged and onResult, and postTweet
 * hands everything to HomeActivity.
 */
package com.drabera.silfalite.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.adapter.ScheduledTweetCursorAdapter;
import com.drabera.silfalite.adapter.UserCursorAdapter;
import com.drabera.silfalite.fragment.ResultListener2;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterStatus;
import com.drabera.silfalite.model.TwitterTweetUpdate;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.object.OAuthDialog;
import com.drabera.silfalite.object.ResultLists;
import com.drabera.silfalite.object.SerializationHelper;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.util.ViewUtils;
import com.drabera.silfalite.widget.SquaredImageView;
import com.drabera.silfalite.widget.TwitterTextView;
import com.drabera.silfalite.widget.TwitterTweetEditText;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TwitterTweetActivity extends android.support.v7.a.u implements LocationListener,
        View.OnClickListener, ResultListener2 {

    ScrollView scrollView;
    TwitterTweetEditText tweetEditor;
    LinearLayout rootLayout, accountContainer, mediaContainer;
    RelativeLayout progressLayout;
    View overlay;
    InputMethodManager inputMethodManager;
    /**
     * mediaPaths holds image file paths in the same order as the thumbnails in mediaContainer.
     * accounts holds selected user id strings, and addAccount keeps them free of duplicates.
     */
    List<String> mediaPaths = new ArrayList<>(), accounts = new ArrayList<>();
    android.support.v7.a.s discardDialog;
    private LocationManager locationManager;
    Button linkButton, locationButton, scheduleButton, scheduleDateButton;
    private Button sendButton;
    ImageButton draftsButton, attachButton;
    private ImageButton accountButton;
    private HorizontalScrollView mediaScroll;
    private SquaredImageView mediaPreview;
    private CardView quotedCard;
    private TextView quotedName, quotedScreenName;
    private TwitterTextView quotedText;
    private TextView charCountView;
    /**
     * quoteLink is the status URL built by loadQuotedStatus or restored from a stored update.
     * locationName comes from the geocoder or a restored update, and pendingDateText is reset to
     * empty each time the pickers open.
     */
    String quoteLink, photoLink, locationName, pendingDateText;
    /**
     * pendingMediaPath carries the camera output path from launching the capture until
     * onActivityResult. originalText is the editor content right after onCreate prefills it, and
     * onBackPressed compares against it to detect edits.
     */
    private String pendingMediaPath, originalText;
    private android.support.v7.a.s scheduleDialog;
    android.support.v4.app.ai fragmentManager;
    private TweetLocationTask locationTask;
    /**
     * These codes serve both permission requests and startActivityForResult, so a granted
     * permission for a code launches the activity for that same code.
     */
    private final int requestPickImage = 1, requestCamera = 2, requestLocation = 3;
    /**
     * linkLength is 24 once a photo link is attached, otherwise 0. mediaLength stays 0 until the
     * first media reserves 23 characters, or 24 when a link is also present.
     */
    int linkLength = 0, mediaLength = 0;
    private int quoteLength = 24;
    /**
     * Each id uses -1 for none, and code tests for a real record with "> 0".
     */
    long scheduledId = -1, draftId = -1, accountId = -1, replyStatusId = -1, quoteStatusId = -1;
    /**
     * Budget left after link, quote and media reservations but before the typed text; the shown
     * count is this minus the text length.
     */
    int remainingChars = 140;
    Date scheduledDate = null;
    TwitterTweetUpdate draftUpdate = null;
    /**
     * -1 in both marks a tweet without coordinates.
     */
    double latitude = -1, longitude = -1;
    /**
     * While true, a back press leaves map selection instead of the screen; onResult and
     * onBackPressed clear it.
     */
    boolean mapOpen;

    /**
     * Hides the keyboard, then builds the time picker first so it can be handed to the date
     * picker's listener; only the date dialog is shown here. minDate is epoch milliseconds and is
     * applied only from Honeycomb on, where DatePickerDialog exposes getDatePicker.
     */
    final void showDateTimePicker(Context context, int year, int month,
            int day, int hour, int minute, long minDate) {
        tweetEditor.clearFocus();
        AppUtils.hideKeyboard(this);
        pendingDateText = "";
        TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                new TweetTimePickerListener(this), hour, minute,
                false);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerListener(this, timePickerDialog),
                year, month, day);
        if (AppUtils.isHoneycomb()) {
            datePickerDialog.getDatePicker().setMinDate(minDate);
        }
        if (!datePickerDialog.isShowing()) {
            datePickerDialog.show();
        }
    }

    /**
     * Focus is requested at once, but the keyboard is shown by a runnable posted after delay
     * milliseconds, so the view is focused before the keyboard appears.
     */
    void focusView(final TextView view, int delay) {
        view.requestFocus();
        view.postDelayed(new ShowKeyboardRunnable(this, view),
                delay);
    }

    /**
     * Ignores ids already selected and ids with no stored TwitterUser. Otherwise it adds an avatar
     * tile at index 0, so the newest account appears first, and stores the id both in accounts and
     * as the tile's tag.
     */
    void addAccount(String userid) {
        if (accounts != null && !accounts.contains(userid)) {
            TwitterUser twitterUser = TwitterUser.findByUniqueId(userid, userid);
            if (twitterUser != null) {
                FrameLayout accountLayout = new FrameLayout(this);
                accountLayout.setPadding(0, 0, 4, 0);
                accountLayout.setClickable(true);

                SquaredImageView imageView = new SquaredImageView(this);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.add_media_thumb_dimen),
                        getResources().getDimensionPixelSize(R.dimen.action_button_height));
                imageView.setLayoutParams(layoutParams);

                imageView.loadImage(twitterUser.profileImageURL, false);

                accountLayout.setOnClickListener(
                        new TweetMediaRemoveListener(this, accountLayout));

                accounts.add(userid);
                accountLayout.setTag(userid);
                accountLayout.addView(imageView);
                accountContainer.addView(accountLayout, 0);
            }
        }
    }

    /**
     * Decodes a bitmap sampled down to the thumbnail dimensions and overlays a delete button in
     * the top-right corner with 4 px margins. Callers pass the index of the path in mediaPaths, so
     * container order matches list order. Also reveals the media scroller, which may have been
     * hidden.
     */
    private void addMediaThumbnail(String path, int index) {
        FrameLayout mediaLayout = new FrameLayout(this);
        ImageButton deleteButton = new ImageButton(this);
        ImageView imageView = new ImageView(this);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.topMargin = 4;
        layoutParams.rightMargin = 4;

        deleteButton.setOnClickListener(new RemoveAttachmentClickListener(this, mediaLayout));
        deleteButton.setLayoutParams(layoutParams);
        ViewUtils.setBackgroundCompat(deleteButton, ViewUtils.getDrawableCompat(this,
                R.drawable.ic_clear_white_48dp));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(ViewUtils.decodeSampledBitmap(path, getResources()
                .getDimensionPixelSize(R.dimen.media_thumbnail_width),
                getResources().getDimensionPixelSize(R.dimen.media_thumbnail_height)));

        mediaLayout.setPadding(5, 0, 5, 0);
        mediaLayout.addView(imageView);
        mediaLayout.addView(deleteButton);

        mediaContainer.addView(mediaLayout, index);
        mediaScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the form from a stored update. remainingChars is reduced here rather than reset, so
     * it expects the fresh 140 budget. Example with a link, a quote, 50 characters of text and
     * media: 140-24=116, then 116-24=92, count 92-50=42; restoreMediaThumbnails then reserves 24
     * more, leaving 68 and a shown count of 18.
     */
    final void restoreDraft(String accountIds, String tweetText, long replyId, long quoteId,
            Double lat, Double lng, String location, String medias,
            String quote, String link, Date scheduledDate) {
        accounts.clear();
        accountContainer.removeAllViews();
        // The stored accounts string is comma-separated, and each id goes through addAccount, so
        // unknown or repeated ids are dropped.
        addAccounts(Arrays.asList(TextUtils.split(accountIds, ",")));
        tweetEditor.setText(tweetText);
        tweetEditor.setSelection(tweetText.length());
        if (scheduledDate != null) {
            // Shows the date as two-digit day, month and year plus 24-hour time, using the default
            // locale.
            DateFormat format = new SimpleDateFormat("dd/MM/yy HH:mm");
            this.scheduledDate = scheduledDate;
            scheduleButton.setVisibility(View.GONE);
            scheduleDateButton.setText(format.format(scheduledDate));
            scheduleDateButton.setVisibility(View.VISIBLE);
        } else {
            scheduleButton.setVisibility(View.VISIBLE);
            scheduleDateButton.setText(null);
            scheduleDateButton.setVisibility(View.GONE);
        }
        replyStatusId = replyId;
        quoteStatusId = quoteId;
        latitude = lat;
        longitude = lng;
        locationName = location;
        if (location != null) {
            locationButton.setText(location);
            locationButton.setVisibility(View.VISIBLE);
        }
        if (quote != null) {
            quoteLink = quote;
        }
        // Without a link or quote, this count is computed but not pushed to the counter view.
        int count = remainingChars - tweetEditor.getText().length();
        if (link != null) {
            photoLink = link;
            linkButton.setText(photoLink);
            linkButton.setVisibility(View.VISIBLE);
            // A photo link reserves 24 characters.
            linkLength = 24;
            remainingChars -= linkLength;
            count = updateCharCount(remainingChars - tweetEditor.getText().length());
        }
        if (quoteId > 0) {
            remainingChars -= quoteLength;
            count = updateCharCount(remainingChars - tweetEditor.getText().length());
            loadQuotedStatus();
        }
        // The stored media string is comma-separated. It is wrapped in a new ArrayList because
        // Arrays.asList is fixed-size and onActivityResult later appends to mediaPaths.
        if (medias != null && !StringUtils.isStringEmpty(medias)) {
            this.mediaPaths = new ArrayList<>(
                    Arrays.asList(medias.split(",")));
            restoreMediaThumbnails();
        }
        int size = mediaPaths.size();
        // Attaching stays enabled only with at most 3 media and at least 23 characters left,
        // enough for another media link. Here count is the value computed before
        // restoreMediaThumbnails reserved media space.
        ViewHelper.setAlpha(attachButton, size <= 3 && count >= 0
                && count >= 23 ? 1.0f : 0.2f);
        attachButton.setClickable(size <= 3 && count >= 23);
    }

    private void addAccounts(List<String> accountList) {
        for (String accountId : accountList) {
            addAccount(accountId);
        }
    }

    /**
     * Negative counts turn the counter red and disable sending; zero or more restores gray and
     * enables it. The count is returned so callers can keep it.
     */
    final int updateCharCount(int count) {
        if (count < 0) {
            charCountView.setTextColor(Color.RED);
            charCountView.setText(count + "");
            ViewHelper.setAlpha(sendButton, 0.2f);
            sendButton.setClickable(false);
        } else {
            charCountView.setTextColor(Color.LTGRAY);
            charCountView.setText(count + "");
            ViewHelper.setAlpha(sendButton, 1.0f);
            sendButton.setClickable(true);
        }
        return count;
    }

    /**
     * Looks up the quoted status by id in local storage. Attaching is disabled whether or not a
     * row is found, and with no row the card stays hidden.
     */
    private void loadQuotedStatus() {
        Cursor cursor = TwitterStatus
                .queryStatusesWithClause("WHERE twitterstatus.statusId = "
                        + quoteStatusId);
        ViewHelper.setAlpha(attachButton, 0.2f);
        attachButton.setClickable(false);
        if (cursor.moveToFirst()) {
            quotedName.setText(cursor.getString(cursor
                    .getColumnIndex("name")));
            quotedScreenName.setText("@"
                    + cursor.getString(cursor
                            .getColumnIndex("screenName")));
            quotedText.setText(cursor.getString(cursor
                    .getColumnIndex("text")));
            // Entities are stored serialized. When the first map in the accounts list has a
            // "mediaUrl", that image fills the preview.
            ResultLists lists = (ResultLists) SerializationHelper
                    .deserialize(cursor.getString(cursor
                            .getColumnIndex("entities")));
            if (lists.accounts != null && !lists.accounts.isEmpty()) {
                Map<String, Object> media = lists.accounts.get(0);
                mediaPreview.loadImage((String) media
                        .get("mediaUrl"));
                mediaPreview.setVisibility(View.VISIBLE);
            }
            // Builds the public status URL from the screen name and the quoted id; this URL is
            // what postTweet sends as quoteLink.
            quoteLink = "https://twitter.com/"
                    + cursor.getString(cursor
                            .getColumnIndex("screenName")) + "/status/"
                    + quoteStatusId;
            quotedCard.setVisibility(View.VISIBLE);
        }
        // Closed on both paths, since moveToFirst failing still leaves an open cursor.
        cursor.close();
    }

    /**
     * Used by onBackPressed when editing a scheduled tweet. The dialog is kept in scheduleDialog,
     * which onBackPressed checks so repeated back presses do not stack dialogs.
     */
    private void showDiscardDialog() {
        android.support.v7.a.t builder = new android.support.v7.a.t(this);
        builder.b(getString(R.string.action_save_as_draft));
        builder.b(getString(R.string.action_save_draft),
                new TweetExitListener(this));
        builder.a(getString(R.string.action_discard_new), new DraftRedirectListener(this));
        scheduleDialog = builder.b();
        scheduleDialog.show();
    }

    /**
     * Shown on back when a new tweet has unsaved edits. The save-draft choice is added only when
     * draftId is greater than 0, and the dialog is kept in discardDialog to prevent stacking.
     */
    private void showScheduleDialog() {
        android.support.v7.a.t builder = new android.support.v7.a.t(this);
        builder.b(getString(R.string.dialog_message));
        if (draftId > 0) {
            builder.c(getString(R.string.action_save_draft), new SaveClickListener(this));
        }
        builder.b(getString(R.string.action_cancel), new CancelClickListener(this));
        builder.a(getString(R.string.action_discard), new DiscardClickListener(this));
        discardDialog = builder.b();
        discardDialog.show();
    }

    /**
     * Does nothing when the editor is empty. Otherwise it packs every field into the "params"
     * bundle, starts HomeActivity with the "method" and "request" extras, and finishes so the
     * composer is not left on the back stack.
     */
    final void postTweet() {
        if (tweetEditor.getText() != null
                && (!StringUtils.isStringEmpty(tweetEditor.getText().toString()))) {
            Intent intent = new Intent(this, HomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("accounts", TextUtils.join(",", accounts));
            bundle.putString("text", tweetEditor.getText().toString());
            bundle.putString("quoteLink", quoteLink);
            bundle.putString("photoLink", photoLink);
            // "medias" is omitted when nothing is attached, and "scheduledTime" is set only for
            // scheduled tweets.
            if (mediaPaths != null && !mediaPaths.isEmpty()) {
                bundle.putString("medias", TextUtils.join(",", mediaPaths));
            }
            // The record id prefers scheduledId, then draftId, else -1. For example, scheduledId
            // -1 and draftId 7 yield 7.
            bundle.putLong("_id", scheduledId > 0 ? scheduledId : (draftId > 0 ? draftId : -1));
            bundle.putLong("replyStatusId", replyStatusId);
            bundle.putLong("quoteStatusId", quoteStatusId);
            bundle.putDouble("latitude", latitude);
            bundle.putDouble("longitude", longitude);
            bundle.putString("location", locationName);
            if (scheduledDate != null) {
                bundle.putLong("scheduledTime", scheduledDate.getTime());
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("method", 3);
            intent.putExtra("params", bundle);
            intent.putExtra("request", 1);
            startActivity(intent);
            finish();
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = "IMG_"
                + Calendar.getInstance().getTimeInMillis();
        // The string resource names the subfolder that AppUtils.getPicturesFile resolves.
        String imageFileName = getString(R.string.media_dir);
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            storageDir = AppUtils
                    .getPicturesFile(imageFileName);
            // createTempFile appends generated characters to the "IMG_" plus milliseconds prefix
            // and adds ".jpg", so repeated captures get distinct files.
            return File.createTempFile(timeStamp, ".jpg",
                    storageDir);
        } else {
            DebugLog.logError("External storage is not mounted READ/WRITE.");
            // storageDir is still null here, so the caller must check for null before using the
            // result, as onRequestPermissionsResult does.
            return storageDir;
        }
    }

    /**
     * Returns the ids, links, media list, budget and views to their start state so the form can be
     * reused.
     */
    final void resetForm() {
        // reset pending IDs
        quoteStatusId = -1;
        scheduledId = -1;
        draftId = -1;
        replyStatusId = -1;
        latitude = -1;
        longitude = -1;
        // clear current attachment and restore form to start state
        quoteLink = null;
        photoLink = null;
        mediaPaths = new ArrayList<String>();
        ViewHelper.setAlpha(attachButton, 1.0f);
        attachButton.setClickable(true);
        charCountView.setTextColor(Color.LTGRAY);
        ViewHelper.setAlpha(sendButton, 1.0f);
        sendButton.setClickable(true);
        remainingChars = 140;
        charCountView.setText(remainingChars + "");
        tweetEditor.setText(null);
        quotedCard.setVisibility(View.GONE);
        quotedName.setText(null);
        quotedScreenName.setText(null);
        quotedText.setText(null);
        mediaPreview.setImageBitmap(null);
        mediaPreview.setVisibility(View.GONE);
        locationButton.setText(null);
        locationButton.setVisibility(View.GONE);
        linkButton.setText(null);
        linkButton.setVisibility(View.GONE);
        mediaContainer.removeAllViews();
    }

    /**
     * Takes one reservation for all media together, not one per image. With a link attached it is
     * 23+1=24, and it is shown at once through updateCharCount. More than 3 media disables
     * attaching.
     */
    private void restoreMediaThumbnails() {
        // reserve room for the media link, one more when a link is attached
        mediaLength = 23 + (linkLength > 0 ? 1 : 0);
        remainingChars -= mediaLength;
        updateCharCount(remainingChars - tweetEditor.getText().length());
        int size = mediaPaths.size();
        if (size > 3) {
            ViewHelper.setAlpha(attachButton, 0.2f);
            attachButton.setClickable(false);
        }
        for (int i = 0; i < size; i++) {
            addMediaThumbnail(mediaPaths.get(i), i);
        }
    }

    /**
     * Receives the map selector's result. With a "location" key there are four insert choices,
     * otherwise only the URL and map link. checked always has 4 slots, indexed by position in the
     * shown list. A null or empty result just returns focus to the editor.
     */
    @Override
    public void onResult(Bundle result) {
        mapOpen = false;
        if (result != null && !result.isEmpty()) {
            android.support.v7.a.t builder = new android.support.v7.a.t(this);
            String choiceVerb = getString(R.string.insert_verb);
            String choiceUrl = getString(R.string.url);
            String choiceMap = getString(R.string.map_link);
            String choiceLoc = getString(R.string.place80);
            CharSequence[] choices = result.containsKey("location") ? new CharSequence[]{choiceVerb,
                choiceUrl, choiceMap, choiceLoc} : new CharSequence[]{choiceUrl, choiceMap};
            final boolean[] checked = new boolean[4];
            builder.a(getString(R.string.choose_what_insert));

            builder.a(choices, null,
                    new MultiChoiceListener(this, checked));

            builder.b(getString(R.string.cancel), null);

            builder.a(getString(R.string.insert_), new InsertTextClickListener(
                    this, result, checked));
            builder.a(new RefreshOnDismissListener(this));
            builder.b().show();
        } else {
            focusView(tweetEditor, 0);
        }
    }

    /**
     * Invoked back to the activity when intents we started for a result
     * returned.
     *
     * @param requestCode - identifies the intent called
     * @param resultCode  - the result of the intent
     * @param data        - the returned intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Cancelled or failed results are ignored entirely, including the keyboard refocus at the
        // end.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestPickImage:
                    // get the file path of the picked image
                    if (data != null) {
                        Uri imgUri = data.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(imgUri,
                                projection, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(projection[0]);
                            pendingMediaPath = cursor.getString(columnIndex);
                            mediaPaths.add(pendingMediaPath);
                            addMediaThumbnail(pendingMediaPath, mediaPaths.size() - 1);
                            pendingMediaPath = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                case requestCamera:
                    // pendingMediaPath was set just before the capture was launched. The photo is
                    // attached, then scanFile asks the media scanner to index the new file.
                    if (pendingMediaPath != null) {
                        mediaPaths.add(pendingMediaPath);
                        addMediaThumbnail(pendingMediaPath, mediaPaths.size() - 1);
                        MediaScannerConnection mediaConnection =
                                new MediaScannerConnection(this, null);
                        MediaScannerConnection.scanFile(this,
                                new String[]{new File(pendingMediaPath).toString()},
                                null, new MediaScanListener(this, mediaConnection));
                        pendingMediaPath = null;
                    }
                    break;
            }
            if (mediaPaths != null) {
                int size = mediaPaths.size();
                // Only the first attachment takes the media reservation, so later images do not
                // reduce the budget again. For example, with no link: 140-23=117.
                if (mediaLength == 0) {
                    mediaLength = 23 + (linkLength > 0 ? 1 : 0);
                    remainingChars -= mediaLength;
                    updateCharCount(remainingChars - tweetEditor.getText().length());
                }
                // Compares remainingChars, which excludes the typed text, with 22 and disables
                // attaching after the fourth image or when the budget is low.
                if (size > 3 || remainingChars < 0 || remainingChars < 22) {
                    ViewHelper.setAlpha(attachButton, 0.2f);
                    attachButton.setClickable(false);
                }
            }
            focusView(tweetEditor, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Checks run in priority order: leave map selection, then offer save or discard for an
        // edited new tweet, then offer the scheduled-tweet dialog, and only then close the screen
        // normally.
        if (mapOpen) {
            mapOpen = false;
            focusView(tweetEditor, 0);
            if (fragmentManager.a("silfa:fragment:TwitterMapSelectorFragment") != null) {
                fragmentManager
                        .a()
                        .b(fragmentManager
                                .a("silfa:fragment:TwitterMapSelectorFragment"))
                        .b();
            }
        } else if (tweetEditor.getText().length() > 0
                && !originalText.equals(tweetEditor.getText().toString())
                && scheduledId == -1) {
            if (discardDialog == null || !discardDialog.isShowing()) {
                showScheduleDialog();
            }
        } else if (scheduledId > 0) {
            if (scheduleDialog == null || !scheduleDialog.isShowing()) {
                showDiscardDialog();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_button:
                // With other accounts stored, shows a picker fed by a cursor excluding the
                // accounts already selected, and the dismiss listener closes that cursor. With
                // none, starts an OAuth login to add an account.
                if (accounts != null) {
                    String toExclude = TextUtils.join(",", accounts);
                    if (!TwitterAccount.hasNoOtherAccounts(toExclude)) {
                        android.support.v7.a.t accountBuilder = new android.support.v7.a.t(this);
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View userPickView = inflater.inflate(R.layout.custom_user_pick,
                                null);
                        final ListView accountList = (ListView) userPickView
                                .findViewById(R.id.account_list);
                        accountBuilder.b(userPickView);
                        final Dialog dialog = accountBuilder.b();

                        Cursor cursor = TwitterAccount
                                .queryAccountsExcluding(toExclude);
                        UserCursorAdapter adapter = new UserCursorAdapter(
                                this, cursor, true);
                        accountList.setAdapter(adapter);
                        accountList
                                .setOnItemClickListener(new UserPickListener(this, dialog));
                        dialog.setOnDismissListener(
                                new CursorCloseOnDismissListener(this, cursor));
                        dialog.show();
                    } else {
                        tweetEditor.clearFocus();
                        AppUtils.hideKeyboard(this);
                        new OAuthDialog(this, new UserIdCallback(this), false)
                                .startLogin();
                    }
                }
                break;
            case R.id.tweet_schedule_now:
                // The "now" button opens the date-choice menu, while the date button offers to
                // unschedule.
                PopupMenu datePopup = new PopupMenu(this, view);
                datePopup.setOnMenuItemClickListener(new TweetDateMenuListener(this));
                datePopup.inflate(R.menu.tweet_schedule_date);
                datePopup.show();
                break;
            case R.id.tweet_schedule_date:
                PopupMenu schedulePopup = new PopupMenu(this, view);
                schedulePopup.setOnMenuItemClickListener(new DateClearMenuListener(this));
                schedulePopup.inflate(R.menu.tweet_unschedule);
                schedulePopup.show();
                break;
            case R.id.mention_button:
                tweetEditor.insertText("@");
                break;
            case R.id.tag_button:
                tweetEditor.insertText("#");
                break;
            case R.id.attach_button:
                android.support.v7.a.t builder = new android.support.v7.a.t(this);
                String[] attachments = {getString(R.string.from_camera),
                    getString(R.string.from_gallery)};
                // The first item is camera and the second gallery; the listener handles the
                // permission step before launching, whose results arrive in
                // onRequestPermissionsResult.
                builder.a(attachments, new MediaPermissionClickListener(this));
                builder.b().show();
                break;
            case R.id.location_button:
                tweetEditor.clearFocus();
                AppUtils.hideKeyboard(this);
                android.support.v7.a.t locationBuilder = new android.support.v7.a.t(this);
                CharSequence[] locations = {getString(R.string.attach_location),
                    getString(R.string.choose_on_map)};
                locationBuilder
                        .a(locations, new LocationChoiceListener(this));
                locationBuilder.b().show();
                break;
            case R.id.drafts_queued:
                tweetEditor.clearFocus();
                AppUtils.hideKeyboard(this);
                // The queued-drafts dialog is shown only when the cursor has rows. Otherwise the
                // cursor is closed here, because the dismiss listener that would close it never
                // runs.
                Cursor scheduleCursor = TwitterTweetUpdate.getQueuedCursor();
                ScheduledTweetCursorAdapter resultCursorAdapter = new ScheduledTweetCursorAdapter(
                        this, scheduleCursor);
                android.support.v7.a.t builder2 = new android.support.v7.a.t(this);
                builder2.a(getString(R.string.action_draft_choose));
                builder2.b(getString(R.string.action_close), null);
                builder2.a(resultCursorAdapter, null);
                Dialog dialog = builder2.b();
                dialog.setOnShowListener(new DialogShowListener(this, dialog));
                dialog.setOnDismissListener(new CursorCloseOnDismissListener2(this, scheduleCursor));
                if (resultCursorAdapter.getCount() > 0) {
                    dialog.show();
                } else {
                    scheduleCursor.close();
                }
                break;
            case R.id.tweet_send_button:
                postTweet();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = null;
        // Without a "params" extra the form starts empty and accountId stays -1.
        if (intent.hasExtra("params")) {
            bundle = intent.getBundleExtra("params");
            accountId = bundle.getLong("accountId", -1L);
        }
        // The locale is applied before setContentView so the layout inflates with the chosen
        // language's resources.
        AppUtils.setLocale(this, new SettingsPrefs(this).getSystemLanguage());
        setContentView(R.layout.activity_twitter_tweet);
        fragmentManager = f();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        scrollView = (ScrollView) findViewById(R.id.scroll_base);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        overlay = findViewById(R.id.overlay);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ToolbarLayoutListener(this));
        tweetEditor = (TwitterTweetEditText) findViewById(R.id.tweet_editor);
        charCountView = (TextView) findViewById(R.id.character_text);
        charCountView.setTextColor(Color.LTGRAY);
        mediaScroll = (HorizontalScrollView) findViewById(R.id.media_scroll);
        mediaContainer = (LinearLayout) findViewById(R.id.media_layout);
        accountContainer = (LinearLayout) findViewById(R.id.account_layout);
        quotedCard = (CardView) findViewById(R.id.quote_card);
        quotedName = (TextView) findViewById(R.id.quoted_name);
        quotedScreenName = (TextView) findViewById(R.id.quoted_screen_name);
        quotedText = (TwitterTextView) findViewById(R.id.quoted_text);
        mediaPreview = (SquaredImageView) findViewById(R.id.media_preview);
        // tweet action button views
        accountButton = (ImageButton) findViewById(R.id.account_button);
        draftsButton = (ImageButton) findViewById(R.id.drafts_queued);
        attachButton = (ImageButton) findViewById(R.id.attach_button);
        locationButton = (Button) findViewById(R.id.location_name_button);
        linkButton = (Button) findViewById(R.id.link_button);
        sendButton = (Button) findViewById(R.id.tweet_send_button);
        scheduleButton = (Button) findViewById(R.id.tweet_schedule_now);
        scheduleButton.setSelected(true);
        scheduleDateButton = (Button) findViewById(R.id.tweet_schedule_date);
        scheduleDateButton.setSelected(true);
        ImageButton mentionButton = (ImageButton) findViewById(R.id.mention_button);
        ImageButton tagButton = (ImageButton) findViewById(R.id.tag_button);
        ImageButton pinButton = (ImageButton) findViewById(R.id.location_button);
        mentionButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        pinButton.setOnClickListener(this);
        draftsButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        attachButton.setOnClickListener(this);
        scheduleButton.setOnClickListener(this);
        scheduleDateButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        // A result other than 0 (ConnectionResult.SUCCESS) means Google Play services is
        // unavailable, so the location pin is dimmed and disabled.
        if (com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != 0) {
            ViewHelper.setAlpha(pinButton, 0.20f);
            pinButton.setClickable(false);
        }
        // This replaces the activity listener set just above, so link-button taps go to
        // AttachMenuClickListener.
        linkButton.setOnClickListener(new AttachMenuClickListener(this));
        locationButton.setOnClickListener(new TweetLocationClickListener(this));
        scrollView.setOnTouchListener(new TweetEditorTouchListener(this));
        tweetEditor
                .setOnTwitterTweetEditTextListener(new TweetCountListener(this));
        if (bundle != null) {
            scheduledId = bundle.getLong("scheduledId", -1);
            replyStatusId = bundle.getLong("replyStatusId", -1L);
            quoteStatusId = bundle.getLong("quoteStatusId", -1L);
            photoLink = bundle.getString("linkForPhoto");
            String tweetText = bundle.getString("text");
            String replyMentions = bundle.getString("mentions");
            // A stored scheduled tweet overrides everything else in the bundle. Otherwise the
            // prefill order is reply mentions, then text, then photo link. The link's 24
            // characters are reserved only when neither mentions nor text are given, for example
            // 140-24=116.
            if (scheduledId > 0) {
                TwitterTweetUpdate tweetToEdit = TwitterTweetUpdate.findById(scheduledId);
                if (tweetToEdit != null) {
                    restoreDraft(tweetToEdit.accounts, tweetToEdit.text,
                            tweetToEdit.replyStatusId, tweetToEdit.quoteStatusId,
                            tweetToEdit.latitude, tweetToEdit.longitude, tweetToEdit.location,
                            tweetToEdit.medias, tweetToEdit.quoteLink,
                            tweetToEdit.photoLink, tweetToEdit.scheduledDate);
                }
            } else {
                if (!StringUtils.isStringEmpty(replyMentions)) {
                    tweetEditor.setText(replyMentions);
                    tweetEditor.setSelection(replyMentions.length());
                } else if (!StringUtils.isStringEmpty(tweetText)) {
                    tweetEditor.setText(tweetText);
                    tweetEditor.setSelection(tweetText.length());
                } else if (!StringUtils.isStringEmpty(photoLink)) {
                    remainingChars -=
                            (this.linkLength = 24);
                    updateCharCount(this.remainingChars);
                    linkButton.setText(photoLink);
                    linkButton.setVisibility(View.VISIBLE);
                }
                // A restored update gets its accounts from storage; a new tweet starts with the
                // launching account.
                addAccount(accountId + "");
            }
            tweetEditor.setAccountId(accountId);
            // Captured after prefill, so back-press edit detection ignores text the form started
            // with.
            originalText = tweetEditor.getText().toString();
            // The quote reservation is taken after the prefill and before loading the quoted card,
            // for example 140-24=116.
            if (quoteStatusId > 0) {
                remainingChars -= quoteLength;
                updateCharCount(this.remainingChars);
                loadQuotedStatus();
            }
            focusView(tweetEditor, 0);
        }
        // Queued drafts are dimmed and disabled when there are no stored updates in state 1.
        if (TwitterTweetUpdate.isEmptyForState(1)) {
            ViewHelper.setAlpha(draftsButton, 0.2f);
            draftsButton.setClickable(false);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            Geocoder geocoder = new Geocoder(this);
            // store the coordinates relative to the tweet
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            List<Address> addresses = geocoder.getFromLocation(latitude,
                    longitude, 1);
            // Only the address's second line is used as the place name, and only when the address
            // has more than one line.
            if (addresses != null && !addresses.isEmpty()
                    && addresses.get(0).getMaxAddressLineIndex() > 0) {
                locationName = addresses.get(0).getAddressLine(1);
                if (locationName != null) {
                    locationButton.setText(locationName);
                    locationButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(this);
        progressLayout.setVisibility(View.GONE);
        if (tweetEditor != null) {
            tweetEditor.closeCursors();
        }
        if (locationTask != null) {
            locationTask.cancel(true);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // An empty grantResults array means the request was cancelled, in which case nothing
            // is launched.
            case requestPickImage: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhotoIntent, requestPickImage);
                }
                break;
            }
            case requestCamera: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    File imgFile;
                    try {
                        // The file path is stored in pendingMediaPath before the capture starts,
                        // because the camera writes to EXTRA_OUTPUT and onActivityResult reads the
                        // path back from this field. When storage is unavailable the file is null
                        // and no capture starts.
                        imgFile = createImageFile();
                        if (imgFile != null) {
                            pendingMediaPath = imgFile.getAbsolutePath();
                            Intent takePictureIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            takePictureIntent
                                    .putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(imgFile));
                            startActivityForResult(takePictureIntent,
                                    requestCamera);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case requestLocation: {
                // Uses the last known location, shows the progress layout and replaces any running
                // lookup task so only one runs at a time.
                Location location = AppUtils.findLastLocation(this, locationManager);
                if (location != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                    if (locationTask != null) {
                        locationTask.cancel(true);
                    }
                    locationTask = new TweetLocationTask(this);
                    locationTask.execute(location);
                }
                break;
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
