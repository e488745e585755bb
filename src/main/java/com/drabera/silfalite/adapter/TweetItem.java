/*
 * Plain data holder for the profile header: the constructor copies each argument into a public
 * mutable field, and readers use the fields directly.
 */
package com.drabera.silfalite.adapter;

import com.drabera.silfalite.object.ResultLists;

import java.util.Date;

/**
 * Profile header row model: the user, the entities of the profile texts and the relation to the
 * account.
 */
public final class TweetItem {
    /**
     * The adapter that built this row; it is the only field that is neither public nor mutable.
     */
    final ProfileAdapter adapter;

    public long accountId, userId;
    public String screenName, name, profileImageUrl, bio;
    public ResultLists resultLists;
    public String tweetText, quotedText;
    public Date joinedAt;
    /**
     * Relation and status flags, copied from the constructor arguments of the same names.
     */
    public boolean isVerified, isProtected, isFollowing, isMuted, isBlocked, isWantRetweets, isFollowed;

    public TweetItem(ProfileAdapter adapter, long accountId, long userId, String screenName, String name,
            String imageUrl, String bio, ResultLists resultLists, String profileText, String quotedText,
            Date joinedAt, boolean isVerified, boolean isProtected, boolean isFollowing, boolean isMuted,
            boolean isBlocked, boolean isWantRetweets, boolean isFollowed) {
        this.adapter = adapter;
        this.accountId = accountId;
        this.userId = userId;
        this.screenName = screenName;
        this.name = name;
        // The imageUrl argument is stored as profileImageUrl.
        this.profileImageUrl = imageUrl;
        this.bio = bio;
        this.resultLists = resultLists;
        // The profileText argument is stored as tweetText.
        this.tweetText = profileText;
        this.quotedText = quotedText;
        this.joinedAt = joinedAt;
        this.isVerified = isVerified;
        this.isProtected = isProtected;
        this.isFollowing = isFollowing;
        this.isMuted = isMuted;
        this.isBlocked = isBlocked;
        this.isWantRetweets = isWantRetweets;
        this.isFollowed = isFollowed;
    }
}
