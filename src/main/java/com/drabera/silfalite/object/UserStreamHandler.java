/*
 * Reacts to one account's twitter4j user stream: statuses and direct messages not authored by the
 * account are stored through TwitterStore, flagged in a per-type menu indicator, announced by
 * broadcasting streamIntent with a type (0 home, 1 mention, 2 direct message), and, unless
 * DebugFlags.enabled, shown as notifications when the matching setting is on. Each message either
 * gets its own notification and is appended to a stored inbox list, or, once that list has reached
 * the notification_inbox_size setting, is folded into a single inbox summary that cancels the
 * numbered individual ones. State shared between events lives in prefs: the notifyNumber counter,
 * the serialized inboxContent list and the menuIndicator map. Stream exceptions are passed to the
 * StreamErrorListener with the account id.
 */
package com.drabera.silfalite.object;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.bx;
import android.support.v4.app.ca;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.a.az;

import com.drabera.silfalite.activity.HomeActivity;
import com.drabera.silfalite.activity.NotifyActivity;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.service.TwitterActionService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.DebugFlags;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import twitter4j.DirectMessage;
import twitter4j.StallWarning;
import twitter4j.Status;
import twitter4j.StatusDeletionNotice;
import twitter4j.User;
import twitter4j.UserList;
import twitter4j.UserStreamListener;

public class UserStreamHandler implements UserStreamListener {
    private final Context context;
    private final long accountId;
    private final PrefsEditor prefs;
    private final SettingsPrefs settings;
    /**
     * One Intent reused for every broadcast; its accountId extra is fixed in the constructor and
     * its type extra is overwritten before each send.
     */
    private final Intent streamIntent = new Intent("silfa:receiver:TwitterUserStreamService:streaming");
    private StreamErrorListener errorListener;
    private final TwitterUser user;
    /**
     * Passed to the builder whenever the notification_vibrate setting is on, for individual and
     * summary notifications alike.
     */
    private final long[] vibratePattern = {0, 300, 100,300};

    public UserStreamHandler(Context context, long accountId, StreamErrorListener errorListener){
        this.context = context;
        this.accountId = accountId;
        // The account's own user record, looked up with the account id in both positions; its
        // screenName drives mention detection in onStatus and the summary title.
        this.user = TwitterUser.findByAccountAndUser(this.accountId, accountId);

        // The counter, inbox list, flags and indicator map below are all read and written through
        // this editor, so they outlive a single event.
        prefs = new PrefsEditor(this.context, "temp:" + accountId);
        prefs.setPrefix("notification:" + accountId);
        streamIntent.putExtra("accountId", accountId);
        settings = new SettingsPrefs(this.context, accountId);
        this.errorListener = errorListener;
    }


    private ArrayList<String> getInboxContent(){
        // Returns the stored list of inbox lines, or a new empty list when none is stored; callers
        // compare its size with the inbox limit.
        return (ArrayList<String>) prefs.getObject("inboxContent", new ArrayList<String>());
    }


    /**
     * Read-modify-write of the stored map from indicator type to flag, committed at once; callers
     * pass 0 for home, 1 for mentions and 2 for direct messages.
     */
    private void setMenuIndicator(int type, boolean val){
        HashMap<Integer,Boolean> tabIndicator =
                (HashMap<Integer,Boolean>) prefs.getObject("menuIndicator", new HashMap<Integer, Boolean>());
        tabIndicator.put(type, val);
        prefs.putString("menuIndicator", SerializationHelper.serialize(tabIndicator)).commit();
    }


    private void showStatusNotification(long statusId, long replyStatusId, long retweetedUserId, String text, String name,
                                        String screenFrom, String retweetedScreenName, String biggerProfileImgURL){

        // Defaults to 1 and serves as the request code of every PendingIntent here and as the
        // notification id, so each status gets its own notification until showInboxSummary removes
        // the counter.
        int notifyNumber = prefs.getInt("notifyNumber", 1);

        az builder = new az(this.context);

        ArrayList<String> statusIDs = new ArrayList<>();
        statusIDs.add("" + statusId);
        // The reply target is added only when replyStatusId is positive, so the list holds one id
        // for plain statuses and two for replies.
        if(replyStatusId > 0){
            statusIDs.add("" + replyStatusId);
        }

        Intent replyIntent = new Intent(this.context, HomeActivity.class);
        replyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each action string embeds the account, status and current time, so the four
        // PendingIntents sharing request code notifyNumber differ and FLAG_CANCEL_CURRENT does not
        // cancel one with another.
        replyIntent.setAction("notification:action:9:" + this.accountId + ":" + statusId + ":" + System.currentTimeMillis());
        replyIntent.putExtra("request", 9);
        replyIntent.putExtra("notifyNumber", notifyNumber);
        replyIntent.putExtra("accountId", this.accountId);
        replyIntent.putExtra("statusId", statusId);
        replyIntent.putExtra("retweetedUserId", retweetedUserId);
        replyIntent.putExtra("replyStatusId", replyStatusId);
        replyIntent.putExtra("screenName", screenFrom);
        replyIntent.putExtra("retweetedName", retweetedScreenName);
        replyIntent.putStringArrayListExtra("statusIDs", statusIDs);
        builder.a(PendingIntent.getActivity(this.context, notifyNumber, replyIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent RTFavIntent = new Intent(this.context, HomeActivity.class);
        RTFavIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        RTFavIntent.setAction("notification:action:8:" + this.accountId + ":" + statusId + ":" + System.currentTimeMillis());
        RTFavIntent.putExtra("request", 8);
        RTFavIntent.putExtra("notifyNumber", notifyNumber);
        RTFavIntent.putExtra("accountId", this.accountId);
        RTFavIntent.putExtra("statusId", statusId);
        RTFavIntent.putExtra("screenName", screenFrom);
        builder.a(2130837620, this.context.getString(2131165465),
                PendingIntent.getActivity(this.context, notifyNumber, RTFavIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent replyPrompt = new Intent(this.context, NotifyActivity.class);
        replyPrompt.setAction("notification:action:10:" + this.accountId + ":" + statusId + ":" + System.currentTimeMillis());
        replyPrompt.putExtra("request", 10);
        replyPrompt.putExtra("notifyNumber", notifyNumber);
        replyPrompt.putExtra("accountId", this.accountId);
        replyPrompt.putExtra("statusId", statusId);
        builder.a(2130837621, this.context.getString(2131165467),
                PendingIntent.getActivity(this.context, notifyNumber, replyPrompt, PendingIntent.FLAG_CANCEL_CURRENT));

        // Unlike the other three, this PendingIntent targets TwitterActionService rather than an
        // activity.
        Intent deleteIntent = new Intent(this.context, TwitterActionService.class);
        deleteIntent.setAction("notification:action:11:" + this.accountId + ":" + statusId + ":" + System.currentTimeMillis());
        deleteIntent.putExtra("request", 4);
        deleteIntent.putExtra("notifyNumber", notifyNumber);
        deleteIntent.putExtra("accountId", this.accountId);
        deleteIntent.putExtra("statusId", statusId);
        builder.a(2130837619, this.context.getString(2131165387),
                PendingIntent.getService(this.context, notifyNumber, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        try{

            // Picasso's get() loads the avatar synchronously, so this method blocks its calling
            // thread until the image arrives or fails.
            Bitmap avatarBitmap = Picasso.with(context).load(biggerProfileImgURL)
                    .tag(biggerProfileImgURL).get();

            // On Honeycomb and later the bitmap is rescaled to the platform's notification
            // large-icon dimensions.
            if(AppUtils.isHoneycomb()){
                avatarBitmap = Bitmap.createScaledBitmap(avatarBitmap,
                        context.getResources().getDimensionPixelOffset(android.R.dimen.notification_large_icon_height),
                        context.getResources().getDimensionPixelOffset(android.R.dimen.notification_large_icon_width),
                        false);
            }
            builder.a(avatarBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the pending request tagged with the URL is cancelled and the notification
            // goes out without an avatar.
            Picasso.with(context).cancelTag(biggerProfileImgURL);
        }

            // Only retweets pass a retweeter name here, combined with a string resource.
            if(retweetedScreenName != null){
                builder.c(this.context.getString(2131165504)
                        + " " + retweetedScreenName);
            }

            // Lollipop and later use a different resource plus a color; older versions use another
            // resource.
            if(AppUtils.isLollipop()){
                builder.a(2130903080);
                builder.c(this.context.getResources().getColor(2131558443));

            }else{
                builder.a(2130903070);
            }

            builder.a(name);
            builder.a(new bx().a(text));
            builder.b(text);
            builder.d(name);
            builder.c(true);
            builder.a(System.currentTimeMillis());

            // Light, vibration and sound options are skipped entirely when DebugFlags.enabled; a
            // sound index of 0 or the default -1 also leaves the sound unset.
            if(!DebugFlags.enabled) {
                if(settings.getBoolean("notification_flash_light", false)){

                    int color = settings.getInt("notification_flash_light_color", 0xFF00FF00);
                    int interval = 1000;
                    builder.a(color, interval, interval);
                }

                if(settings.getBoolean("notification_vibrate", false)){
                    builder.a(vibratePattern);
                }

                if(settings.getInt("notification_sound_index", -1) > 0){
                    builder.a(Uri.parse(settings.getString("notification_sound_url", null)));
                }
            }

            NotificationManagerCompat nm = NotificationManagerCompat.from(this.context);
            // The notification id is notifyNumber under a per-account tag, which showInboxSummary
            // later cancels id by id.
            nm.notify("silfa:intent:twitter:stream:notification:" + this.accountId, notifyNumber, builder.a());

            // Inbox lines use the form 【retweeter @author】text for retweets and 【name】text
            // otherwise, each name passed through StringUtils.truncate with a limit of 10.
            addToInbox(retweetedScreenName != null ? "【" + StringUtils.truncate(retweetedScreenName, 10) + " @" + StringUtils.truncate(screenFrom, 10) + "】" + text :
                    "【" + StringUtils.truncate(name, 10) + "】" + text);

            // Advancing the counter gives the next status a new notification id and fresh request
            // codes.
            notifyNumber++;
            prefs.putInt("notifyNumber", notifyNumber);

    }


    /**
     * Same flow as showStatusNotification with a single tap action; the notification is always
     * posted with id 0, so a newer direct message notification replaces the previous one under the
     * same tag.
     */
    private void showDirectMessageNotification(long senderId, String text, String name, String screenFrom, String biggerProfileImgURL){

        int notifyNumber = prefs.getInt("notifyNumber", 1);

        az builder = new az(this.context);

        Intent directMessageIntent = new Intent(this.context, HomeActivity.class);
        directMessageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        directMessageIntent.setAction("notification:action:12:" + this.accountId + ":" + senderId + ":" + System.currentTimeMillis());
        directMessageIntent.putExtra("request", 12);
        directMessageIntent.putExtra("notifyNumber", notifyNumber);
        directMessageIntent.putExtra("accountId", this.accountId);
        directMessageIntent.putExtra("userId", senderId);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; the action still embeds sender
        // id and time to keep each one distinct.
        builder.a(PendingIntent.getActivity(this.context, notifyNumber, directMessageIntent, PendingIntent.FLAG_ONE_SHOT));

        Bitmap avatarBitmap = null;
        try {

            avatarBitmap = Picasso.with(context).load(biggerProfileImgURL).tag(biggerProfileImgURL).get();

            if(AppUtils.isHoneycomb()){
                avatarBitmap = Bitmap.createScaledBitmap(avatarBitmap,
                        context.getResources().getDimensionPixelOffset(android.R.dimen.notification_large_icon_height),
                        context.getResources().getDimensionPixelOffset(android.R.dimen.notification_large_icon_width),
                        false);
            }
            builder.a(avatarBitmap);

        } catch (IOException e) {
            e.printStackTrace();
            Picasso.with(context).cancelTag(biggerProfileImgURL);
        }

        if(AppUtils.isLollipop()){
            builder.a(2130903080);
            builder.c(this.context.getResources().getColor(2131558443));
        }else{
            builder.a(2130903070);
        }

            builder.a(avatarBitmap);
            builder.a(name);
            builder.a(new bx().a(text));
            builder.b(text);
            builder.d(name);
            builder.c(true);
            builder.a(System.currentTimeMillis());
            builder.b(2);


            if(!DebugFlags.enabled) {
                if(settings.getBoolean("notification_flash_light", false)){

                    int color = settings.getInt("notification_flash_light_color", 0xFF00FF00);
                    int interval = 1000;
                    builder.a(color, interval, interval);
                }

                if(settings.getBoolean("notification_vibrate", false)){
                    builder.a(vibratePattern);
                }

                if(settings.getInt("notification_sound_index", -1) > 0){
                    builder.a(Uri.parse(settings.getString("notification_sound_url", null)));
                }
            }
            NotificationManagerCompat nm = NotificationManagerCompat.from(this.context);
            nm.notify("silfa:intent:twitter:stream:notification:" + this.accountId, 0, builder.a());

            addToInbox("【" + StringUtils.truncate(name, 10) + "】" + text);

            // The counter advances here too even though this notification uses id 0, so the next
            // event gets new request codes and ids.
            notifyNumber++;
            prefs.putInt("notifyNumber", notifyNumber);

    }


    /**
     * Appends one line and commits the whole list again; in this class the list only grows, so
     * once it reaches the inbox limit every later message takes the summary path.
     */
    private void addToInbox(String message){
        ArrayList<String> content = getInboxContent();
        content.add(message);
        prefs.putString("inboxContent", SerializationHelper.serialize(content)).commit();
    }


    /**
     * Folds a new message into one summary notification: cancels the numbered individual
     * notifications, lists recent stored lines plus the new one, then stores the grown list and
     * drops notifyNumber so individual numbering restarts at 1.
     */
    private void showInboxSummary(String message){

        Intent inbox = new Intent(this.context, HomeActivity.class);
        inbox.setAction("notification:notification:13:" + this.accountId + ":" + System.currentTimeMillis());
        inbox.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        inbox.putExtra("request", 13);
        inbox.putExtra("notifyNumber", 0);
        inbox.putExtra("accountId", this.accountId);

        ArrayList<String> content = getInboxContent();
        int messageCount = content.size();


        az builder = new az(this.context);
        NotificationManagerCompat nm = NotificationManagerCompat.from(this.context);
        // Clear the single notifications that the inbox summary replaces
        for(int i = 1; i <= prefs.getInt("notifyNumber", 0); ++i) {
            nm.cancel("silfa:intent:twitter:stream:notification:" + this.accountId, i);
        }

        if(AppUtils.isLollipop()){
            builder.a(2130903080);
            builder.c(this.context.getResources().getColor(2131558443));

        }else{
            builder.a(2130903070);
        }


        // The count includes the message being added: 5 stored lines show as 6.
        messageCount += 1;
        builder.a(this.context.getString(2131165286));
        builder.b(messageCount + " " + this.context.getString(2131165435));
        builder.a(PendingIntent.getActivity(this.context, 0, inbox, PendingIntent.FLAG_CANCEL_CURRENT));


        ca style = new ca();
        style.a(this.context.getString(2131165435) + " @" + user.screenName);
        style.b(messageCount
                + " " + this.context.getString(2131165435));

        // With more than five entries only the five newest stored lines are shown, oldest of them
        // first: from stored m1..m7 the reversed copy yields m3, m4, m5, m6, m7. At this point at
        // least five lines are stored, so index 4 exists.
        if(messageCount > 5){
            ArrayList<String> limitContent = new ArrayList<>(content);
            Collections.reverse(limitContent);
            for(int i = 4; i >= 0; i--){
                style.c(limitContent.get(i));
            }
        }else{
            for(String line:content){
                style.c(line);
            }
        }

        // The new message is always the last line.
        style.c(message);
        style.a(builder);

        if(!DebugFlags.enabled) {
            if(settings.getBoolean("notification_flash_light", false)){

                int color = settings.getInt("notification_flash_light_color", 0xFF00FF00);
                int interval = 1000;
                builder.a(color, interval, interval);
            }

            if(settings.getBoolean("notification_vibrate", false)){
                builder.a(vibratePattern);
            }

            if(settings.getInt("notification_sound_index", -1) > 0){
                builder.a(Uri.parse(settings.getString("notification_sound_url", null)));
            }
        }

        // The new message is stored only now, after the lines were listed, so it is not shown
        // twice.
        content.add(message);
        prefs.putBoolean("inboxStyle", true);
        prefs.putString("inboxContent", SerializationHelper.serialize(content));
        prefs.putInt("inboxCount", messageCount);

        // Removing the counter restarts individual numbering at 1, and until an individual
        // notification stores it again, the next summary's cancel loop reads its default 0 and
        // cancels nothing.
        prefs.remove("notifyNumber");
        prefs.commit();

        // Posted under a separate inbox tag with id 0, so each summary replaces the previous one.
        nm.notify("silfa:intent:twitter:stream:inbox:" + this.accountId, 0, builder.a());

    }


    /**
     * Blocks and deletion notices are ignored, with empty bodies required by UserStreamListener.
     */
    @Override
    public void onBlock(User source, User blockedUser) {

    }

    @Override
    public void onDeletionNotice(long directMessageId, long userId) {

    }

    @Override
    public void onDeletionNotice(StatusDeletionNotice statusDeletionNotice) {
    }

    @Override
    public void onDirectMessage(DirectMessage directMessage) {

        long senderId = directMessage.getSender().getId();

        String name = directMessage.getSender().getName();
        String screenFrom = directMessage.getSender().getScreenName();
        String text = directMessage.getText();
        String biggerProfileImgURL = directMessage.getSender().getBiggerProfileImageURL();

        // Messages the account sent itself are neither stored, broadcast nor notified.
        if(senderId != this.accountId) {
            TwitterStore.saveDirectMessages(directMessage, this.accountId, 0);
            TwitterStore.saveMessage(directMessage, this.accountId, 0);

            setMenuIndicator(2, true);
            streamIntent.putExtra("type", 2);

            context.sendBroadcast(streamIntent);

            // Notifications require the notification_message setting; with a positive
            // notification_inbox_size that the stored list has reached, the message goes to the
            // summary instead of its own notification.
            if(!DebugFlags.enabled) {
                boolean enableNotification = settings.getBoolean("notification_message", false);

                if (enableNotification) {
                    int inboxTriggerLimit = settings.getInt("notification_inbox_size", 0);
                    // With limit 3 and three stored lines, the next message goes to
                    // showInboxSummary; a limit of 0 or less never does.
                    if (inboxTriggerLimit > 0 && getInboxContent().size() >= inboxTriggerLimit) {
                        showInboxSummary("【" + StringUtils.truncate(name, 10) + "】" + text);
                    } else {
                        showDirectMessageNotification(senderId, text, name, screenFrom, biggerProfileImgURL);
                    }
                }
            }
        }
    }

    /**
     * Errors are printed and reported to the error listener with this account id; a null listener
     * is allowed.
     */
    @Override
    public void onException(Exception e) {
        e.printStackTrace();
        if(errorListener != null){
            errorListener.onStreamError(accountId);
        }
    }

    /**
     * Favorite, follow, friend-list and quote events are ignored; the handler reacts only to
     * statuses, direct messages and exceptions.
     */
    @Override
    public void onFavorite(User source, User target, Status favoritedStatus) {
    }

    @Override
    public void onFavoritedRetweet(User source, User target, Status favoritedRetweet) {

    }

    @Override
    public void onFollow(User source, User followedUser) {

    }

    @Override
    public void onFriendList(long[] lFriendIds) {
    }

    @Override
    public void onQuotedTweet(User source, User target, Status quotingTweet) {

    }

    @Override
    public void onRetweetedRetweet(User source, User target, Status retweetedRetweet) {

    }

    @Override
    public void onScrubGeo(long arg0, long arg1) {
    }

    /**
     * Stall warnings are dropped without logging, unlike exceptions.
     */
    @Override
    public void onStallWarning(StallWarning warning) {
    }

    @Override
    public void onStatus(Status status) {

        // The account's own statuses are skipped, as are statuses whose text is null.
        if(status.getUser().getId() != this.accountId){

            long statusId = status.getId();
            long replyToStatusId = status.getInReplyToStatusId();
            // Stays -1 unless the status is a retweet.
            long retweetedByUserId = -1L;

            String name = status.getUser().getName();
            String screenFrom = status.getUser().getScreenName();
            String retweetedText = status.getText();
            String biggerProfileImgURL = status.getUser().getProfileImageURL();



            String retweetedScreenName = null;

            if(retweetedText != null){
                // For a retweet the id, reply target, author, text and avatar come from the
                // original status, while the retweeter's id and display name, not screen name, are
                // kept for the notification.
                if(status.getRetweetedStatus() != null){
                    retweetedByUserId = status.getUser().getId();
                    retweetedScreenName = status.getUser().getName();

                    statusId = status.getRetweetedStatus().getId();

                    replyToStatusId = status.getRetweetedStatus().getInReplyToStatusId();

                    name = status.getRetweetedStatus().getUser().getName();
                    screenFrom = status.getRetweetedStatus().getUser().getScreenName();
                    retweetedText = status.getRetweetedStatus().getText();
                    biggerProfileImgURL = status.getRetweetedStatus().getUser().getProfileImageURL();
                }


                // 1 = mentions of the account, 0 = home timeline
                int streamType = (retweetedText.indexOf("@" + user.screenName) != -1)
                        ?1:0;

                // Mention detection is a case-sensitive search for @ plus the account's screen
                // name in the text, the original text for retweets: screen name abc and text "hi
                // @abc" give type 1, which is saved as a mention with indicator 1; type 0 goes to
                // the home timeline with indicator 0.
                if(streamType == 0){
                    TwitterStore.saveHomeTimeline(status, this.accountId);
                    setMenuIndicator(0, true);
                }else{
                    TwitterStore.saveMention(status, this.accountId);
                    setMenuIndicator(1, true);
                }

                streamIntent.putExtra("type", streamType);

                context.sendBroadcast(streamIntent);

                if(!DebugFlags.enabled) {

                    boolean enableNotification = false;

                    // Home statuses need notification_tweet and mentions need
                    // notification_mention; both default to off.
                    if (streamType == 0) {
                        enableNotification = settings.getBoolean("notification_tweet", false);
                    } else if (streamType == 1) {
                        enableNotification = settings.getBoolean("notification_mention", false);

                    }

                    if (enableNotification) {
                        int inboxTriggerLimit = settings.getInt("notification_inbox_size", 0);
                        // Same inbox-limit routing as direct messages, with the line format
                        // showStatusNotification would have stored.
                        if (inboxTriggerLimit > 0 && getInboxContent().size() >= inboxTriggerLimit) {
                            String formattedInbox = retweetedScreenName != null ? "【" + StringUtils.truncate(retweetedScreenName, 10) + " @" + StringUtils.truncate(screenFrom, 10) + "】" + retweetedText :
                                    "【" + StringUtils.truncate(name, 10) + "】" + retweetedText;

                            showInboxSummary(formattedInbox);
                        } else {
                            showStatusNotification(statusId, replyToStatusId, retweetedByUserId, retweetedText, name,
                                    screenFrom, retweetedScreenName, biggerProfileImgURL);
                        }
                    }
                }
            }
        }
    }

    /**
     * Track-limitation notices, unblocks, unfavorites, unfollows, user and list events through the
     * end are likewise ignored.
     */
    @Override
    public void onTrackLimitationNotice(int numberOfLimitedStatuses) {
    }

    @Override
    public void onUnblock(User source, User unblockedUser) {

    }

    @Override
    public void onUnfavorite(User source, User target, Status unfavoritedStatus) {

    }

    @Override
    public void onUnfollow(User source, User unfollowedUser) {

    }

    @Override
    public void onUserDeletion(long deletedUser) {

    }

    @Override
    public void onUserListCreation(User listOwner, UserList list) {

    }

    @Override
    public void onUserListDeletion(User listOwner, UserList list) {

    }

    @Override
    public void onUserListMemberAddition(User addedMember, User listOwner,
                                         UserList list) {

    }

    @Override
    public void onUserListMemberDeletion(User deletedMember, User listOwner,
                                         UserList list) {

    }

    @Override
    public void onUserListSubscription(User subscriber, User listOwner, UserList list) {

    }

    @Override
    public void onUserListUnsubscription(User subscriber, User listOwner,
                                         UserList list) {

    }

    @Override
    public void onUserListUpdate(User listOwner, UserList list) {

    }

    @Override
    public void onUserProfileUpdate(User updatedUser) {

    }

    @Override
    public void onUserSuspension(long suspendedUser) {

    }
}
