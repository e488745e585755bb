/*
 * Turns twitter4j objects (statuses, users, lists, direct messages, trends and trend locations)
 * into model records and stores each one by calling its save(). Most records carry string keys
 * made of the accountId and remote ids joined by colons, such as "1:100". Collection savers
 * (timelines, mentions, favorites, list tweets, search results) first hand the status to
 * saveStatus. saveStatus recurses into quoted and retweeted statuses, stores the author through
 * saveUser, and rewrites the text through the entity helpers. Some savers first look up an
 * existing record and update it. Others always build a fresh model object.
 */
package com.drabera.silfalite.object;

import com.drabera.silfalite.model.TwitterBlockList;
import com.drabera.silfalite.model.TwitterDirectMessages;
import com.drabera.silfalite.model.TwitterHomeTimeline;
import com.drabera.silfalite.model.TwitterList;
import com.drabera.silfalite.model.TwitterMemberList;
import com.drabera.silfalite.model.TwitterMention;
import com.drabera.silfalite.model.TwitterMessage;
import com.drabera.silfalite.model.TwitterSearchTweets;
import com.drabera.silfalite.model.TwitterSearchUsers;
import com.drabera.silfalite.model.TwitterStatus;
import com.drabera.silfalite.model.TwitterSubscribed;
import com.drabera.silfalite.model.TwitterSubscriberList;
import com.drabera.silfalite.model.TwitterTrend;
import com.drabera.silfalite.model.TwitterTrendAvailable;
import com.drabera.silfalite.model.TwitterTweetHashtags;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.model.TwitterUserFavorites;
import com.drabera.silfalite.model.TwitterUserFollowers;
import com.drabera.silfalite.model.TwitterUserFollowing;
import com.drabera.silfalite.model.TwitterUserMemberships;
import com.drabera.silfalite.model.TwitterUserSubscribed;
import com.drabera.silfalite.model.TwitterUserTimeline;
import com.drabera.silfalite.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.DirectMessage;
import twitter4j.GeoLocation;
import twitter4j.HashtagEntity;
import twitter4j.Location;
import twitter4j.MediaEntity;
import twitter4j.Place;
import twitter4j.Status;
import twitter4j.SymbolEntity;
import twitter4j.Trend;
import twitter4j.TwitterObjectFactory;
import twitter4j.URLEntity;
import twitter4j.User;
import twitter4j.UserList;
import twitter4j.UserMentionEntity;

/**
 * Only static methods and no fields, so every call works from its arguments and the records it
 * looks up.
 */
public class TwitterStore {


    // Returns the whole JSON document, or only the named child object when one is given.
    public static String extractJson(String json, String object) {
        // Stays null when json is null, when the named child is missing, or when parsing fails.
        // saveStatus passes that null on to applyMediaEntities, which then skips the video variant
        // lookup.
        String data = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (object == null) {
                    data = jsonObject.toString();
                } else if (jsonObject.has(object)) {
                    // If the key exists but its value is not an object, for example JSON null,
                    // getJSONObject throws; the catch below then leaves data null.
                    data = jsonObject.getJSONObject(object).toString();
                }
            } catch (JSONException e) {

                // Parse errors are only logged. The caller gets null rather than an exception.
                DebugLog.logError("JSON Error " + e.getMessage());
            }
        }
        return data;
    }

    // mediaTypes[0] counts images, mediaTypes[1] counts videos, animated GIFs and YouTube links.
    private static String applyUrlEntities(String text, ArrayList<Map<String, Object>> resultUrls, ArrayList<Map<String, Object>> resultMedia, int[] mediaTypes, URLEntity[] entities) {

        // Returns the text with each entity's short url replaced by its display url. Each entity
        // adds one map to resultUrls, and a matched YouTube link also adds that same map to
        // resultMedia. With an empty array the text comes back unchanged.
        if (entities.length > 0) {

            for (URLEntity entity : entities) {
                Map<String, Object> item = new HashMap<>();

                String url = entity.getURL();
                String displayUrl = entity.getDisplayURL();
                // Indices are stored as one "start end" string, e.g. start 10 and end 33 give "10
                // 33". They are positions in the text before any replacement.
                item.put("indices", "" + entity.getStart() + " " + entity.getEnd());
                item.put("url", entity.getURL());
                item.put("displayUrl", entity.getDisplayURL());
                item.put("expandedUrl", entity.getExpandedURL());
                // String.replace swaps every occurrence of the short url, not only the one at
                // these indices.
                text = text.replace(url, displayUrl);

                // The cheap substring test matches both youtube.com and youtu.be hosts, so the
                // regex only runs on likely candidates.
                if (entity.getExpandedURL().contains("youtu")) {

                    Pattern youtubePattern = Pattern.compile("\\s*\\b[http|https]+:\\/\\/[www\\.]*(youtube|youtu)+\\.[a-zA-Z0-9]{2,3}+\\/(watch\\?v=)*([a-zA-Z0-9-_]+)\\s?", Pattern.CASE_INSENSITIVE);
                    Matcher matcher = youtubePattern.matcher(entity.getExpandedURL());

                    // matches() needs the whole expanded url to fit, so a link with anything after
                    // the id, such as "&t=10", is not treated as media and stays only in
                    // resultUrls.
                    if (matcher.matches()) {
                        item.put("videoId", matcher.group(3));
                        // The thumbnail address is built from the id alone, so no request is made
                        // here.
                        item.put("mediaUrl", "http://img.youtube.com/vi/" + matcher.group(3) + "/mqdefault.jpg");
                        item.put("type", "youtube");
                        // The same map object is added to resultMedia here and to resultUrls
                        // below, so a change to one entry shows in both lists.
                        resultMedia.add(item);
                        mediaTypes[1]++;
                    }
                }

                resultUrls.add(item);
            }
        }

        return text;
    }

    /**
     * Adds one map per media entity to resultMedia and returns the text with each short url
     * replaced by its display url. Animated GIFs and videos are counted in mediaTypes[1], and
     * every other type in mediaTypes[0]. The raw JSON is parsed only to read video variants, which
     * the entity objects do not supply here.
     */
    private static String applyMediaEntities(String text, ArrayList<Map<String, Object>> resultMedia, int[] mediaTypes, MediaEntity[] entities, String json) {
        if (entities.length > 0) {
            JSONArray extendedMediaArray = null;
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // "extended_entities" is tried before "entities". If the chosen object has no
                    // "media" array, getJSONArray throws, and the array stays null, so no variants
                    // are added.
                    if (jsonObject.has("extended_entities")) {
                        extendedMediaArray = jsonObject.getJSONObject("extended_entities").getJSONArray("media");
                    } else if (jsonObject.has("entities")) {
                        extendedMediaArray = jsonObject.getJSONObject("entities").getJSONArray("media");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            for (MediaEntity entity: entities) {
                Map<String, Object> item = new HashMap<>();

                String mediaType = entity.getType();
                String url = entity.getURL();
                String displayUrl = entity.getDisplayURL();

                item.put("indices", "" + entity.getStart() + " " + entity.getEnd());
                item.put("url", entity.getURL());
                item.put("mediaUrl", entity.getMediaURL());
                item.put("displayUrl", entity.getDisplayURL());
                item.put("expandedUrl", entity.getExpandedURL());
                item.put("type", mediaType);
                text = text.replace(url, displayUrl);

                if (("animated_gif".equals(mediaType)) || ("video".equals(mediaType))) {
                    if (extendedMediaArray != null) {
                        try {
                            // The variants always come from element 0 of the JSON media array,
                            // whichever entity the loop is on.
                            JSONObject videoObject = extendedMediaArray.getJSONObject(0);
                            if (videoObject.has("video_info")) {
                                JSONArray videoArray = videoObject.getJSONObject("video_info").getJSONArray("variants");
                                ArrayList<HashMap<String, String>> apiResponse = new ArrayList<>();
                                for (int i = 0; i < videoArray.length(); i++) {
                                    HashMap<String, String> videoItem = new HashMap<>();
                                    String videoUrl = videoArray.getJSONObject(i).getString("url");
                                    videoItem.put("videoType", videoArray.getJSONObject(i).getString("content_type"));
                                    videoItem.put("videoUrl", videoUrl);
                                    // Bitrate is copied only for "video" items, so animated GIF
                                    // variants carry just a type and a url.
                                    if (videoArray.getJSONObject(i).has("bitrate") && "video".equals(mediaType)) {
                                        videoItem.put("videoSize", videoArray.getJSONObject(i).getString("bitrate"));
                                    }
                                    apiResponse.add(videoItem);
                                }
                                // The variant list is stored in the item map as a single
                                // serialized string, not as a nested list.
                                item.put("variants", SerializationHelper.serialize(apiResponse));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Counted as a video even when no variant data could be read.
                    mediaTypes[1]++;
                } else {
                    // Any type other than "animated_gif" or "video", photos included, counts as an
                    // image.
                    mediaTypes[0]++;
                }

                resultMedia.add(item);
            }
        }

        return text;
    }

    /**
     * For each hashtag this builds and saves a new TwitterTweetHashtags record with the tag text
     * and account, and also adds a map with indices and tag text to resultHashtags.
     */
    private static void addHashtagEntities(ArrayList<Map<String, Object>> resultHashtags, HashtagEntity[] entities, long accountId) {
        if (0 < entities.length) {
            for(HashtagEntity entity : entities) {
                TwitterTweetHashtags tweetHashtags = new TwitterTweetHashtags();
                tweetHashtags.hashtagName = entity.getText();
                tweetHashtags.accountId = accountId;
                tweetHashtags.save();

                Map<String, Object> item = new HashMap<>();
                item.put("indices", "" + entity.getStart() + " " + entity.getEnd());
                item.put("hashtag", entity.getText());
                resultHashtags.add(item);
            }
        }
    }

    /**
     * Adds one map per cashtag, holding its indices and its text, to resultCashtags.
     */
    private static void addSymbolEntities(ArrayList<Map<String, Object>> resultCashtags, SymbolEntity[] entities, long accountId) {
        if (0 < entities.length){

            for (SymbolEntity entity : entities) {
                Map<String, Object> item = new HashMap<>();
                item.put("indices", "" + entity.getStart() + " " + entity.getEnd());
                item.put("cashtag", entity.getText());
                resultCashtags.add(item);
            }
        }
    }

    private static void addUserMentionEntities(ArrayList<Map<String, Object>> resultMentions, UserMentionEntity[] entities) {

        if (0 < entities.length) {

            for (UserMentionEntity entity  : entities) {
                Map<String, Object> item = new HashMap<>();
                item.put("indices", "" + entity.getStart() + " " + entity.getEnd());
                // The numeric id is stored as a string, e.g. 12345 becomes "12345", to match the
                // other string-valued map entries.
                item.put("userId", ""+entity.getId());
                item.put("screenName", entity.getScreenName());
                resultMentions.add(item);
            }
        }
    }

    /**
     * Keeps one TwitterDirectMessages record per account and conversation partner, pointing at the
     * newest message seen. messageType 1 makes the recipient the partner and saves both sender and
     * recipient. Any other value makes the sender the partner and saves only the sender.
     */
    public static void saveDirectMessages(DirectMessage directMessage, long accountId, int messageType) {
        User user;
        if (messageType == 1) {
            user = directMessage.getRecipient();
            saveUser(directMessage.getSender(), accountId);
            saveUser(user, accountId);
        } else {
            user = directMessage.getSender();
            saveUser(user, accountId);
        }
        // Looking up by account and partner id means messages with the same partner update one
        // record instead of adding more.
        TwitterDirectMessages twitterDirectMessage = TwitterDirectMessages.findByAccountAndUser(accountId, user.getId());
        if (twitterDirectMessage == null) {
            twitterDirectMessage = new TwitterDirectMessages();
            twitterDirectMessage.accountId = accountId;
            twitterDirectMessage.userId = user.getId();
            twitterDirectMessage.messageUniqueId = accountId + ":" + directMessage.getId();
            twitterDirectMessage.userUniqueId = accountId + ":" + user.getId();
            twitterDirectMessage.createdAt = directMessage.getCreatedAt();
            // isSent stores messageType exactly as passed in, not just 0 or 1.
            twitterDirectMessage.isSent = messageType;
        } else if (directMessage.getCreatedAt().after(twitterDirectMessage.createdAt)) {
            // keep only the newest message of the conversation
            twitterDirectMessage.messageUniqueId = accountId + ":" + directMessage.getId();
            twitterDirectMessage.createdAt = directMessage.getCreatedAt();
            twitterDirectMessage.isSent = messageType;
        }
        // Runs even when an older message left the record unchanged.
        twitterDirectMessage.save();
    }

    /**
     * Stores one trend location per account, keyed by accountId and woeid. For woeid 1 the country
     * is the fixed text "Worldwide" rather than the location's country name.
     */
    public static void saveTrendAvailable(Location location, long accountId) {

        TwitterTrendAvailable available = new TwitterTrendAvailable();
        available.uniqueId = accountId + ":" + location.getWoeid();
        available.accountId = accountId;
        available.woeId = location.getWoeid();
        available.trendName = location.getName();
        available.country = location.getWoeid() == 1 ? "Worldwide" : location.getCountryName();
        available.save();
    }

    /**
     * Stores a home timeline entry for the status and, through saveStatus, the status itself. For
     * a retweet, the retweeted fields record who retweeted and when, while statusUniqueId and the
     * user fields point at the original tweet. statusId keeps the retweet's own id. Example:
     * account 1, user 7 retweets tweet 100 of user 9 as status 200, giving uniqueId "1:7:200",
     * statusId 200, statusUniqueId "1:100" and userId 9.
     */
    public static void saveHomeTimeline(Status status, long accountId) {
        TwitterHomeTimeline homeTimeline = new TwitterHomeTimeline();
        homeTimeline.uniqueId = accountId + ":" + status.getUser().getId() + ":" + status.getId();
        homeTimeline.accountId = accountId;
        homeTimeline.statusId = status.getId();
        homeTimeline.statusUniqueId = accountId + ":" + status.getId();
        homeTimeline.createdAt = status.getCreatedAt();
        // saveStatus is called with the outer status before it is swapped below. It recurses into
        // the retweeted status, so both the retweet and the original get status records.
        saveStatus(status, accountId, extractJson(TwitterObjectFactory.getRawJSON(status), null));
        if (status.getRetweetedStatus() != null) {
            homeTimeline.retweetedUserId = status.getUser().getId();
            homeTimeline.retweetedName = status.getUser().getName();
            homeTimeline.retweetedScreenName = status.getUser().getScreenName();
            homeTimeline.retweetedCreatedAt = status.getCreatedAt();
            status = status.getRetweetedStatus();
            homeTimeline.statusUniqueId = accountId + ":" + status.getId();
        }
        homeTimeline.userId = status.getUser().getId();
        homeTimeline.userUniqueId = accountId + ":" + status.getUser().getId();
        homeTimeline.save();
    }

    /**
     * Same retweet handling as saveHomeTimeline, with the list id in the key and in listUniqueId.
     * Here statusId also moves to the original tweet for a retweet.
     */
    public static void saveSubscribedTweet(Status status, long accountId, long listId) {
        TwitterSubscribed subscribed = new TwitterSubscribed();
        subscribed.uniqueId = accountId + ":" + listId + ":" + status.getUser().getId() + ":" + status.getId();
        subscribed.accountId = accountId;
        subscribed.listId = listId;
        subscribed.listUniqueId = accountId + ":" + listId;
        subscribed.statusId = status.getId();
        subscribed.statusUniqueId = accountId + ":" + status.getId();
        subscribed.createdAt = status.getCreatedAt();
        saveStatus(status, accountId, extractJson(TwitterObjectFactory.getRawJSON(status), null));
        if (status.getRetweetedStatus() != null) {
            subscribed.retweetedUserId = status.getUser().getId();
            subscribed.retweetedName = status.getUser().getName();
            subscribed.retweetedScreenName = status.getUser().getScreenName();
            subscribed.retweetedCreatedAt = status.getCreatedAt();
            status = status.getRetweetedStatus();
            subscribed.statusId = status.getId();
            subscribed.statusUniqueId = accountId + ":" + status.getId();
        }
        subscribed.userId = status.getUser().getId();
        subscribed.userUniqueId = accountId + ":" + status.getUser().getId();
        subscribed.save();
    }

    /**
     * Creates or updates the status record keyed "accountId:statusId". Before this record is
     * saved, it saves the quoted and the retweeted statuses, each with its own child object from
     * the JSON, and the author. It then rewrites the text through the entity helpers and stores
     * the collected entity lists in one serialized field. json may be null, in which case only
     * video variants are lost.
     */
    public static void saveStatus(Status status, long accountId, String json) {

        TwitterStatus statusItem = TwitterStatus.getByUniqueId(accountId, status.getId());

        if (statusItem == null) {
            statusItem = new TwitterStatus();
            statusItem.uniqueId = accountId + ":" + status.getId();
        }
        statusItem.accountId = accountId;
        statusItem.statusId = status.getId();
        statusItem.userId = status.getUser().getId();
        statusItem.userUniqueId = accountId + ":" + status.getUser().getId();
        statusItem.replyStatusId = status.getInReplyToStatusId();
        // twitter4j reports -1 for a status that is not a reply, so such a status gets a reply key
        // like "1:-1".
        statusItem.replyUniqueId = accountId + ":" + status.getInReplyToStatusId();
        statusItem.createdAt = status.getCreatedAt();
        GeoLocation geoLocation = status.getGeoLocation();
        Place place = status.getPlace();
        // Geo fields are only assigned when present, so an update keeps earlier values if the new
        // status has none.
        if (geoLocation != null) {
            statusItem.geoLocation = geoLocation.getLatitude() + "," + geoLocation.getLongitude();
        }
        if (place != null) {
            statusItem.geoCountryCode = place.getCountryCode();
            statusItem.geoCountry = place.getCountry();
            statusItem.geo = place.getFullName();
        }
        if (status.getQuotedStatus() != null) {
            MediaEntity [] quotedMediaEntities;
            // Extended media entities are used when there are any, otherwise the plain media
            // entities.
            if (status.getQuotedStatus().getExtendedMediaEntities().length == 0) {
                quotedMediaEntities = status.getQuotedStatus().getMediaEntities();
            } else {
                quotedMediaEntities = status.getQuotedStatus().getExtendedMediaEntities();
            }
            statusItem.quotedStatusId = status.getQuotedStatusId();
            statusItem.quotedReplyStatusId = status.getQuotedStatus().getInReplyToStatusId();
            statusItem.quotedText = status.getQuotedStatus().getText();
            statusItem.quotedName = status.getQuotedStatus().getUser().getName();
            statusItem.quotedScreenName = status.getQuotedStatus().getUser().getScreenName();
            if (quotedMediaEntities != null) {
                if (quotedMediaEntities.length > 0) {
                    // Only the first quoted media's url is kept.
                    statusItem.quotedMedia = quotedMediaEntities[0].getMediaURL();
                }
            }
            // The nested call gets only the "quoted_status" child of the JSON, so its video lookup
            // reads that tweet's own media.
            saveStatus(status.getQuotedStatus(), accountId, extractJson(json, "quoted_status"));
        }
        if (status.getRetweetedStatus() != null) {
            saveStatus(status.getRetweetedStatus(), accountId, extractJson(json, "retweeted_status"));
        }
        // Booleans are stored as 1 or 0.
        statusItem.isRetweeted = status.isRetweeted() ? 1 : 0;
        statusItem.isFavorited = status.isFavorited() ? 1 : 0;
        saveUser(status.getUser(), accountId);

        ArrayList<Map<String, Object>> resultMedia = new ArrayList<>();
        ArrayList<Map<String, Object>> resultHashtags = new ArrayList<>();
        ArrayList<Map<String, Object>> resultCashtags = new ArrayList<>();
        ArrayList<Map<String, Object>> resultMentions = new ArrayList<>();
        ArrayList<Map<String, Object>> resultUrls = new ArrayList<>();

        String text = status.getText();
        // Index 0 counts images and index 1 counts videos. They are filled by the entity passes
        // and stored as photoTotal and videoTotal.
        int[] mediaTypes = {0, 0};

        MediaEntity[] entities = status.getExtendedMediaEntities();
        // Falls back to the plain media entities when the extended list is empty. The same rule is
        // used for the quoted status above.
        if (entities.length == 0) {
            entities = status.getMediaEntities();
        }

        // The media pass runs before the URL pass, and both add to resultMedia and mediaTypes.
        // With one photo and one YouTube link, resultMedia holds the photo then the YouTube item,
        // photoTotal is 1 and videoTotal is 1.
        text = applyMediaEntities(text, resultMedia, mediaTypes, entities, json);
        text = applyUrlEntities(text, resultUrls, resultMedia, mediaTypes, status.getURLEntities());
        // Hashtag records are saved here on every call, including repeat saves of a status that is
        // already stored.
        addHashtagEntities(resultHashtags, status.getHashtagEntities(), accountId);
        addSymbolEntities(resultCashtags, status.getSymbolEntities(), accountId);
        addUserMentionEntities(resultMentions, status.getUserMentionEntities());

        ResultLists jsonResultLists = new ResultLists();
        jsonResultLists.media = resultMedia;
        jsonResultLists.mentions = resultMentions;
        jsonResultLists.cashtags = resultCashtags;
        jsonResultLists.hashtags = resultHashtags;
        jsonResultLists.urls = resultUrls;

        // All five lists go into one serialized ResultLists value.
        statusItem.entities = SerializationHelper.serialize(jsonResultLists);
        statusItem.photoTotal = mediaTypes[0];
        statusItem.videoTotal = mediaTypes[1];
        statusItem.source = status.getSource();
        // The stored text is the rewritten one, with display urls in place of short urls.
        statusItem.text = text;
        statusItem.retweetCount = status.getRetweetCount();
        statusItem.favoriteCount = status.getFavoriteCount();
        statusItem.save();

    }

    /**
     * Builds a new trend record from the location's woeid and the trend name. No unique key is set
     * here.
     */
    public static void saveTrend(Trend trend, Location location, long accountId) {
        TwitterTrend twitterTrend = new TwitterTrend();
        twitterTrend.accountId = accountId;
        twitterTrend.woeId = location.getWoeid();
        twitterTrend.trendName = trend.getName();
        twitterTrend.save();
    }

    /**
     * Creates or updates the search result row for this user, then refreshes the user record
     * itself.
     */
    public static void saveSearchUser(User user, long accountId) {
        TwitterSearchUsers twitterSearchUser = TwitterSearchUsers.getByAccountAndUser(accountId, user.getId());
        if (twitterSearchUser == null) {
            twitterSearchUser = new TwitterSearchUsers();
            twitterSearchUser.uniqueId = accountId + ":" + user.getId();
        }
        twitterSearchUser.accountId = accountId;
        twitterSearchUser.userUniqueId = accountId + ":" + user.getId();
        twitterSearchUser.userId = user.getId();
        twitterSearchUser.save();
        saveUser(user, accountId);
    }

    /**
     * owerId is the account whose following list holds this user, so the key
     * "accountId:owerId:userId" lets one user appear in several following lists.
     */
    public static void saveUserFollowing(User user, long owerId, long accountId) {
        TwitterUserFollowing twitterUserFollowing = new TwitterUserFollowing();
        twitterUserFollowing.uniqueId = accountId + ":" + owerId + ":" + user.getId();
        twitterUserFollowing.userUniqueId = accountId + ":" + user.getId();
        twitterUserFollowing.accountId = accountId;
        twitterUserFollowing.userId = user.getId();
        twitterUserFollowing.owerId = owerId;
        twitterUserFollowing.owerUniqueId = accountId + ":" + owerId;
        twitterUserFollowing.save();
        saveUser(user, accountId);
    }

    /**
     * Creates or updates the list record keyed "accountId:listId", then saves the list owner
     * through saveUser.
     */
    public static void saveList(UserList list, long accountId) {
        TwitterList twitterList = TwitterList.findByUniqueId(accountId, list.getId());
        if (twitterList == null) {
            twitterList = new TwitterList();
            twitterList.uniqueId = accountId + ":" + list.getId();
        }
        twitterList.accountId = accountId;
        twitterList.listId = list.getId();
        twitterList.userId = list.getUser().getId();
        twitterList.name = list.getName();
        twitterList.following = list.isFollowing() ? 1 : 0;
        twitterList.description = list.getDescription();
        twitterList.createdAt = list.getCreatedAt();
        twitterList.memberCount = list.getMemberCount();
        twitterList.subscriberCount = list.getSubscriberCount();
        // The stored flag is the inverse of isPublic: public lists get 0.
        twitterList.isPrivate = list.isPublic() ? 0 : 1;
        twitterList.slug = list.getSlug();
        twitterList.save();
        saveUser(list.getUser(), accountId);
    }

    /**
     * Stores one subscription row keyed by account, subscribing user and list, then saves the
     * list, which in turn saves its owner.
     */
    public static void saveUserSubscribed(UserList list, long userId, long accountId) {
        TwitterUserSubscribed userSubscribed = new TwitterUserSubscribed();
        userSubscribed.uniqueId = accountId + ":" + userId + ":" + list.getId();
        userSubscribed.accountId = accountId;
        // userId holds the subscribing user, not the list owner. The list owner goes in
        // owerId.
        userSubscribed.userId = userId;
        userSubscribed.userUniqueId = accountId + ":" + userId;
        userSubscribed.listId = list.getId();
        userSubscribed.listUniqueId = accountId + ":" + list.getId();
        userSubscribed.owerId = list.getUser().getId();
        userSubscribed.owerUniqueId = accountId + ":" + list.getUser().getId();
        userSubscribed.save();
        saveList(list, accountId);
    }

    /**
     * Stores the block record, then returns the user record that saveUser created or updated.
     */
    public static TwitterUser saveBlockedUser(User user, long accountId) {
        TwitterBlockList blockedUser = new TwitterBlockList();
        blockedUser.uniqueId = accountId + ":" + user.getId();
        blockedUser.userUniqueId = accountId + ":" + user.getId();
        blockedUser.accountId = accountId;
        blockedUser.userId = user.getId();
        blockedUser.save();
        return saveUser(user, accountId);
    }

    /**
     * Stores one message record keyed "accountId:messageId"; isUser keeps fromUser as passed.
     */
    public static void saveMessage(DirectMessage message, long accountId, int fromUser) {
        User user;
        long userId;
        // When fromUser is 1, chatOwerId names the recipient. Otherwise it names the sender.
        // userUniqueId always names the actual sender.
        if (fromUser == 1) {
            user = message.getRecipient();
            userId = message.getRecipient().getId();
        } else {
            user = message.getSender();
            userId = message.getSender().getId();
        }
        // Only the user picked above is saved here, not both parties.
        saveUser(user, accountId);

        TwitterMessage twitterMessage = new TwitterMessage();
        twitterMessage.uniqueId = accountId + ":" + message.getId();
        twitterMessage.userUniqueId = accountId + ":" + message.getSender().getId();
        twitterMessage.accountId = accountId;
        twitterMessage.messageId = message.getId();
        twitterMessage.chatOwerId = userId;
        twitterMessage.isUser = fromUser;
        twitterMessage.text = message.getText();
        twitterMessage.createdAt = message.getCreatedAt();
        twitterMessage.save();
    }

    /**
     * Same pattern as saveHomeTimeline. statusId keeps the outer status's id, while statusUniqueId
     * and the user fields move to the original tweet for a retweet.
     */
    public static void saveMention(Status status, long accountId) {
        TwitterMention twitterMention = new TwitterMention();
        twitterMention.uniqueId = accountId + ":" + status.getUser().getId() + ":" + status.getId();
        twitterMention.accountId = accountId;
        twitterMention.statusId = status.getId();
        twitterMention.statusUniqueId = accountId + ":" + status.getId();
        twitterMention.createdAt = status.getCreatedAt();
        saveStatus(status, accountId, extractJson(TwitterObjectFactory.getRawJSON(status), null));
        if (status.getRetweetedStatus() != null) {
            twitterMention.retweetedUserId = status.getUser().getId();
            twitterMention.retweetedName = status.getUser().getName();
            twitterMention.retweetedScreenName = status.getUser().getScreenName();
            twitterMention.retweetedCreatedAt = status.getCreatedAt();
            status = status.getRetweetedStatus();
            twitterMention.statusUniqueId = accountId + ":" + status.getId();
        }
        twitterMention.userId = status.getUser().getId();
        twitterMention.userUniqueId = accountId + ":" + status.getUser().getId();
        twitterMention.save();
    }

    /**
     * Stores a favorite of user owerId, keyed by account, owner, author and status. For a retweet,
     * statusId and statusUniqueId both move to the original tweet.
     */
    public static void saveUserFavorite(Status status, long accountId, long owerId) {
        TwitterUserFavorites userFavorite = new TwitterUserFavorites();
        userFavorite.uniqueId = accountId + ":" + owerId + ":" + status.getUser().getId() + ":" + status.getId();
        userFavorite.accountId = accountId;
        userFavorite.statusId = status.getId();
        userFavorite.statusUniqueId = accountId + ":" + status.getId();
        userFavorite.createdAt = status.getCreatedAt();
        saveStatus(status, accountId, extractJson(TwitterObjectFactory.getRawJSON(status), null));
        if (status.getRetweetedStatus() != null) {
            userFavorite.retweetedUserId = status.getUser().getId();
            userFavorite.retweetedName = status.getUser().getName();
            userFavorite.retweetedScreenName = status.getUser().getScreenName();
            userFavorite.retweetedCreatedAt = status.getCreatedAt();
            status = status.getRetweetedStatus();
            userFavorite.statusId = status.getId();
            userFavorite.statusUniqueId = accountId + ":" + status.getId();
        }
        userFavorite.owerId = owerId;
        userFavorite.owerUniqueId = accountId + ":" + owerId;
        userFavorite.userId = status.getUser().getId();
        userFavorite.userUniqueId = accountId + ":" + status.getUser().getId();
        userFavorite.save();
    }

    /**
     * Mirror of saveUserFollowing: owerId is the account whose followers list holds this user.
     */
    public static void saveUserFollower(User user, long owerId, long accountId) {
        TwitterUserFollowers twitterUserFollower = new TwitterUserFollowers();
        twitterUserFollower.uniqueId = accountId + ":" + owerId + ":" + user.getId();
        twitterUserFollower.userUniqueId = accountId + ":" + user.getId();
        twitterUserFollower.accountId = accountId;
        twitterUserFollower.userId = user.getId();
        twitterUserFollower.owerId = owerId;
        twitterUserFollower.owerUniqueId = accountId + ":" + owerId;
        twitterUserFollower.save();
        saveUser(user, accountId);
    }

    /**
     * Stores one membership row keyed by account, member and list, then saves the list and its
     * owner.
     */
    public static void saveUserMembership(UserList list, long memberId, long accountId) {
        TwitterUserMemberships membership = new TwitterUserMemberships();
        membership.uniqueId = accountId + ":" + memberId + ":" + list.getId();
        membership.accountId = accountId;
        // userId holds the member, not the list owner. The list owner goes in owerId.
        membership.userId = memberId;
        membership.userUniqueId = accountId + ":" + memberId;
        membership.listId = list.getId();
        membership.listUniqueId = accountId + ":" + list.getId();
        membership.owerId = list.getUser().getId();
        membership.owerUniqueId = accountId + ":" + list.getUser().getId();
        membership.save();
        saveList(list, accountId);
    }

    /**
     * Creates or updates the user record keyed "accountId:userId" and returns it. The description
     * is rewritten with display urls, and only the url list is kept, in urlEntity. The following
     * flag is read from the raw JSON when it is available.
     */
    public static TwitterUser saveUser(User user, long accountId) {

        TwitterUser twitterUser = TwitterUser.findByAccountAndUser(accountId, user.getId());

        if (twitterUser == null) {
            twitterUser = new TwitterUser();
            twitterUser.uniqueId = accountId + ":" + user.getId();
        }
        twitterUser.accountId = accountId;
        twitterUser.userId = user.getId();
        twitterUser.name = user.getName();
        twitterUser.screenName = user.getScreenName();
        twitterUser.favoritesCount = user.getFavouritesCount();
        twitterUser.followersCount = user.getFollowersCount();
        twitterUser.followingCount = user.getFriendsCount();
        twitterUser.statusesCount = user.getStatusesCount();
        twitterUser.listsCount = user.getListedCount();
        twitterUser.description = user.getDescription();
        twitterUser.url = user.getURL();
        twitterUser.location = user.getLocation();
        twitterUser.lang = user.getLang();
        twitterUser.timezone = user.getTimeZone();
        twitterUser.isVerified = user.isVerified() ? 1 : 0;
        twitterUser.isProtected = user.isProtected() ? 1 : 0;
        twitterUser.followRequestSent = user.isFollowRequestSent() ? 1 : 0;
        // The media counts and resultMedia are local and are not stored, so a YouTube link in a
        // bio is kept only as a url.
        int [] mediaTypes = {0, 0};

        ArrayList<Map<String, Object>> resultMedia = new ArrayList<>();
        ArrayList<Map<String, Object>> resultUrls = new ArrayList<>();

        // The bio text is processed the same way as tweet text, through applyUrlEntities.
        String text = user.getDescription();

        text = applyUrlEntities(text, resultUrls, resultMedia, mediaTypes, user.getDescriptionURLEntities());
        ResultLists jsonResultLists = new ResultLists();
        jsonResultLists.urls = resultUrls;

        twitterUser.urlEntity = SerializationHelper.serialize(jsonResultLists);
        twitterUser.description = text;
        String json = TwitterObjectFactory.getRawJSON(user);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // isNull is true for both a missing key and JSON null, and in either case an
                // existing record keeps its previous following value.
                if (!jsonObject.isNull("following") ) {
                    twitterUser.following = jsonObject.getBoolean("following") ? 1 : 0;
                }
            } catch (JSONException e) {
                DebugLog.logError("JSON Error " + e.getMessage());
            }
        }
        twitterUser.profileImageURL = user.getProfileImageURL();
        twitterUser.profileImageMiniURL = user.getMiniProfileImageURL();
        twitterUser.profileImageBiggerURL = user.getBiggerProfileImageURL();
        twitterUser.profileImageOriginalURL = user.getOriginalProfileImageURL();
        twitterUser.profileBannerURL = user.getProfileBannerURL();
        twitterUser.profileBannerMobileURL = user.getProfileBannerMobileURL();
        twitterUser.profileBannerRetinaURL = user.getProfileBannerRetinaURL();
        twitterUser.profileBackgroundColor = user.getProfileBackgroundColor();
        twitterUser.profileBackgroundImage = user.getProfileBackgroundImageURL();
        twitterUser.createdAt = user.getCreatedAt();
        twitterUser.save();

        return twitterUser;
    }

    /**
     * Same pattern as saveHomeTimeline. Any NullPointerException inside, for example from a status
     * without a user, is printed and the search row is not saved, though saveStatus may already
     * have stored records.
     */
    public static void saveSearchTweet(Status status, long accountId) {
        try {
            TwitterSearchTweets twitterSearchTweets = new TwitterSearchTweets();
            twitterSearchTweets.uniqueId = accountId + ":" + status.getUser().getId() + ":" + status.getId();
            twitterSearchTweets.accountId = accountId;
            twitterSearchTweets.statusId = status.getId();
            twitterSearchTweets.statusUniqueId = accountId + ":" + status.getId();
            twitterSearchTweets.createdAt = status.getCreatedAt();
            saveStatus(status, accountId, extractJson(TwitterObjectFactory.getRawJSON(status), null));
            if (status.getRetweetedStatus() != null) {
                twitterSearchTweets.retweetedUserId = status.getUser().getId();
                twitterSearchTweets.retweetedName = status.getUser().getName();
                twitterSearchTweets.retweetedScreenName = status.getUser().getScreenName();
                twitterSearchTweets.retweetedCreatedAt = status.getCreatedAt();
                status = status.getRetweetedStatus();
                twitterSearchTweets.statusUniqueId = accountId + ":" + status.getId();
            }
            twitterSearchTweets.userId = status.getUser().getId();
            twitterSearchTweets.userUniqueId = accountId + ":" + status.getUser().getId();
            twitterSearchTweets.save();
        } catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * userId is the owner of the timeline being stored, which is kept in owerId.
     */
    public static void saveUserTimeline(Status status, long accountId, long userId) {
        TwitterUserTimeline userTimeline = new TwitterUserTimeline();
        // The key combines the timeline owner and the status id, so the same
        // tweet can appear on several timelines of one account.
        userTimeline.uniqueId = accountId + ":" + userId + ":" + status.getId();
        userTimeline.accountId = accountId;
        userTimeline.statusId = status.getId();
        userTimeline.statusUniqueId = accountId + ":" + status.getId();
        userTimeline.createdAt = status.getCreatedAt();
        saveStatus(status, accountId, extractJson(TwitterObjectFactory.getRawJSON(status), null));
        if (status.getRetweetedStatus() != null) {
            userTimeline.retweetedUserId = status.getUser().getId();
            userTimeline.retweetedName = status.getUser().getName();
            userTimeline.retweetedScreenName = status.getUser().getScreenName();
            userTimeline.retweetedCreatedAt = status.getCreatedAt();
            status = status.getRetweetedStatus();
            // Both ids move to the original tweet, while owerId stays the timeline's user.
            userTimeline.statusId = status.getId();
            userTimeline.statusUniqueId = accountId + ":" + status.getId();
        }
        userTimeline.owerId = userId;
        userTimeline.owerUniqueId = accountId + ":" + userId;
        userTimeline.userId = status.getUser().getId();
        userTimeline.userUniqueId = accountId + ":" + status.getUser().getId();
        userTimeline.save();
    }

    /**
     * Stores one list member row keyed "accountId:listId:userId", then saves the user.
     */
    public static void saveMemberList(User user, long listId, long accountId) {
        TwitterMemberList memberList = new TwitterMemberList();
        memberList.uniqueId = accountId + ":" + listId + ":" + user.getId();
        memberList.userUniqueId = accountId + ":" + user.getId();
        memberList.listUniqueId = accountId + ":" + listId;
        memberList.accountId = accountId;
        memberList.userId = user.getId();
        memberList.listId = listId;
        memberList.save();
        saveUser(user, accountId);
    }

    /**
     * Same as saveMemberList, for the subscribers of a list.
     */
    public static void saveSubscriberList(User user, long listId, long accountId) {
        TwitterSubscriberList subscriberList = new TwitterSubscriberList();
        subscriberList.uniqueId = accountId + ":" + listId + ":" + user.getId();
        subscriberList.userUniqueId = accountId + ":" + user.getId();
        subscriberList.listUniqueId = accountId + ":" + listId;
        subscriberList.accountId = accountId;
        subscriberList.userId = user.getId();
        subscriberList.listId = listId;
        subscriberList.save();
        saveUser(user, accountId);
    }
}
