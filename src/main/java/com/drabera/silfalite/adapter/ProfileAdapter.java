/*
 * Feeds a profile screen in which the first item is a TweetItem shown as the profile header and
 * later items are AccountItem rows shown as name-and-count cells. setProfile clears the list and
 * inserts the header item, so addAccountItem calls must come after it or they are discarded.
 * Binding reads the expanded and tab flags, which the setters only store, so a change appears on
 * the next bind. Holders reach back into items, userId and resultListener through their owner
 * reference to turn taps into result callbacks.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.silfalite.R;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.object.ResultLists;
import com.drabera.silfalite.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int viewTypeAccount = 2;
    private final int viewTypeProfile = 0;

    /**
     * Shared with the view holders, which index into it to find the item behind a tap.
     */
    final ArrayList<Object> items = new ArrayList<>();
    final Bundle extras = new Bundle();

    /**
     * Copied from the last setProfile call; the retweets, lists and followers actions send
     * owner.userId rather than the item's own id.
     */
    String screenName;
    String name;
    long userId;

    /**
     * Must be set before any header tap, because the holders throw IllegalStateException when it
     * is null.
     */
    BundleResultListener resultListener;
    private Context context;

    /**
     * True when setSelectedTab received 1, and forwarded to the avatar loader on each header bind.
     */
    private boolean isSecondTab;
    /**
     * Chooses between the full action layout and the collapsed state with the protected notice.
     */
    private boolean expanded;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at the account type, so any object that is not a TweetItem maps to 2, while a
        // TweetItem yields 0.
        int result = viewTypeAccount;

        Object item = items.get(position);
        if (item instanceof TweetItem) {
            result = viewTypeProfile;
        } else if (item instanceof AccountItem) {
            result = viewTypeAccount;
        }

        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        // Inflates with the constructor's context, and an unknown view type leaves result null.
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case viewTypeProfile:
                View tweetView = inflater.inflate(R.layout.item_twitter_profileheader, parent, false);
                result = new ProfileHeaderViewHolder(this, tweetView);
                break;

            case viewTypeAccount:
                View accountView = inflater.inflate(R.layout.item_accountstatuscount, parent, false);
                result = new AccountViewHolder(this, accountView);
                break;
        }

        return result;
    }

    public ProfileAdapter(Context context){
        this.context = context;
    }

    /**
     * Resolves the title string now and appends the row after whatever items already exist.
     */
    public void addAccountItem(int nameResId, int count, String screenName) {
        String title = context.getResources().getString(nameResId);
        items.add(new AccountItem(this, title, count, screenName));
    }

    public void setProfile(long accountId, long userId, String screenName, String name, String imageUrl, String bio,
                           ResultLists resultLists, String profileText, String quotedText, Date joinedAt,
                           boolean isVerified, boolean isProtected, boolean isFollowing, boolean isMuted, boolean isBlocked, boolean isWantRetweets,
                           boolean isFollowed) {
        // Clearing first makes the header the only item and drops any account rows added earlier.
        items.clear();

        items.add(new TweetItem(this, accountId, userId, screenName, name, imageUrl, bio, resultLists,
                profileText, quotedText, joinedAt, isVerified, isProtected, isFollowing, isMuted, isBlocked, isWantRetweets, isFollowed));

        this.userId = userId;
        this.screenName = screenName;
        this.name = name;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ProfileHeaderViewHolder) {
            ProfileHeaderViewHolder viewHolder = (ProfileHeaderViewHolder) holder;
            TweetItem item = (TweetItem) items.get(position);
            // Actions appear only for another user's profile; for example, accountId 10 with
            // userId 10 is the own profile and hides the follow button.
            boolean showActions = item.userId != item.accountId;

            viewHolder.avatarImage.loadImage(item.profileImageUrl, isSecondTab);
            viewHolder.avatarFrame.setVisibility(View.VISIBLE);
            viewHolder.protectedIcon.setVisibility(item.isProtected ? View.VISIBLE : View.GONE);

            viewHolder.nameText.setText(item.name);
            viewHolder.screenNameText.setText("@" + item.screenName);
            viewHolder.followButton.setText(context.getString(R.string.follow_button));
            viewHolder.followButton.setVisibility(showActions ? View.VISIBLE : View.GONE);

            // Each optional section is hidden before its check because holders are recycled.
            // otherLayout turns visible as soon as any of tweet text, quoted text, bio or join
            // date exists, so a profile with only a bio shows otherLayout holding just bioLayout.
            viewHolder.otherLayout.setVisibility(View.GONE);
            viewHolder.tweetText.setVisibility(View.GONE);
            if (!StringUtils.isStringEmpty(item.tweetText)) {
                viewHolder.tweetText.setTweetEntities(item.tweetText, item.resultLists, true);
                viewHolder.tweetText.setVisibility(View.VISIBLE);
                viewHolder.otherLayout.setVisibility(View.VISIBLE);
            }
            viewHolder.quotedLayout.setVisibility(View.GONE);
            if (!StringUtils.isStringEmpty(item.quotedText)) {
                viewHolder.quotedText.setTweetEntities(item.quotedText, item.resultLists, true);
                viewHolder.quotedLayout.setVisibility(View.VISIBLE);
                viewHolder.otherLayout.setVisibility(View.VISIBLE);
            }
            viewHolder.bioLayout.setVisibility(View.GONE);
            if (!StringUtils.isStringEmpty(item.bio)) {
                viewHolder.bioText.setText(item.bio);
                viewHolder.bioLayout.setVisibility(View.VISIBLE);
                viewHolder.otherLayout.setVisibility(View.VISIBLE);
            }
            viewHolder.joinedText.setVisibility(View.GONE);
            if (item.joinedAt != null) {
                // Passes getTime() as a decimal string to formatTimestamp, with the date_format
                // resource as the pattern.
                String dateText = context.getString(R.string.text_joined ) + " "
                        + StringUtils.formatTimestamp("" + item.joinedAt.getTime(), context.getString(R.string.date_format));
                viewHolder.joinedText.setText(dateText);
                viewHolder.joinedText.setVisibility(View.VISIBLE);
                viewHolder.otherLayout.setVisibility(View.VISIBLE);
            }

            viewHolder.verifiedBadge.setVisibility(item.isVerified ? View.VISIBLE : View.GONE);
            viewHolder.tabScroll.setVisibility(View.VISIBLE);
            // A collapsed header stretches the tab row to the viewport, and the expanded branch
            // below sets this back to false.
            viewHolder.tabScroll.setFillViewport(true);
            if (showActions) {
                viewHolder.otherUserActions.setVisibility(View.VISIBLE);
            }

            if (expanded) {
                viewHolder.tabScroll.setFillViewport(false);
                if (showActions) {
                    viewHolder.otherUserActions.setVisibility(View.VISIBLE);
                    viewHolder.followButton.setSelected(item.isFollowed);
                    // The disabled button tells whether the user follows the account; the follow
                    // toggle (followText) tells whether the account follows the user.
                    viewHolder.followButton.setText(item.isFollowed ?
                            context.getString(R.string.text_follows_you) : context.getString(R.string.text_not_follow_you));
                    // The retweets toggle appears only when the account follows that user and the
                    // user is not blocked.
                    if (item.isFollowing && !item.isBlocked) {
                        viewHolder.followText.setText(context.getString(R.string.following_button));
                        viewHolder.followText.setSelected(true);
                        viewHolder.retweetsText.setSelected(item.isWantRetweets);
                        viewHolder.retweetsText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.followText.setText(context.getString(R.string.unfollowed_button));
                        viewHolder.followText.setSelected(false);
                        viewHolder.retweetsText.setSelected(false);
                        viewHolder.retweetsText.setVisibility(View.GONE);
                    }
                    viewHolder.blockText.setText(item.isBlocked ? context.getString(R.string.text_blocked) : context.getString(R.string.text_do_not_block));
                    viewHolder.blockText.setSelected(item.isBlocked);
                    viewHolder.muteText.setText(item.isMuted ? context.getString(R.string.text_muted) : context.getString(R.string.text_do_not_mute));
                    viewHolder.muteText.setSelected(item.isMuted);
                    // A blocked user leaves blockText as the only visible text in this group. For
                    // example, isFollowing true with isBlocked true first takes the unfollowed
                    // branch above and then hides followText here.
                    viewHolder.followText.setVisibility(item.isBlocked ? View.GONE : View.VISIBLE);
                    viewHolder.muteText.setVisibility(item.isBlocked ? View.GONE : View.VISIBLE);
                    viewHolder.listsText.setVisibility(item.isBlocked ? View.GONE : View.VISIBLE);
                    viewHolder.followersText.setVisibility(item.isBlocked ? View.GONE : View.VISIBLE);
                    viewHolder.blockText.setVisibility(View.VISIBLE);
                    viewHolder.protectedNotice.setVisibility(View.GONE);
                } else {
                    // In expanded mode the own profile shows ownActions instead.
                    viewHolder.ownActions.setVisibility(View.VISIBLE);
                }
            } else {
                // Collapsed mode hides all six action texts and shows the protected notice,
                // whichever user is shown.
                viewHolder.followText.setVisibility(View.GONE);
                viewHolder.muteText.setVisibility(View.GONE);
                viewHolder.listsText.setVisibility(View.GONE);
                viewHolder.followersText.setVisibility(View.GONE);
                viewHolder.blockText.setVisibility(View.GONE);
                viewHolder.retweetsText.setVisibility(View.GONE);
                viewHolder.protectedNotice.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof AccountViewHolder) {
            AccountViewHolder viewHolder = (AccountViewHolder) holder;
            AccountItem item = (AccountItem) items.get(position);

            viewHolder.nameText.setText(item.name);
            // The second line shows item.type in compact number form, not a screen name.
            viewHolder.screenNameText.setText(StringUtils.formatCompactNumber(item.type));
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    public void setResultListener(BundleResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setExpanded(boolean expanded) {
        // Only stores the flag; nothing is redrawn until the header is bound again.
        this.expanded = expanded;
    }

    public void setSelectedTab(int tab) {
        // Any tab other than 1, such as 0 or 2, sets isSecondTab to false, and like setExpanded
        // the change takes effect on the next bind.
        this.isSecondTab = tab == 1;
    }
}
