/*
 * Sets up the ActiveAndroid database "cache.db" when the application process starts and registers
 * every model class the app queries. It then compares a version number kept in the "apps"
 * preferences with current_version and calls the upgradeDatabase hook once per increase.
 */
package com.drabera.silfalite.object;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterBlockList;
import com.drabera.silfalite.model.TwitterBookmark;
import com.drabera.silfalite.model.TwitterDirectMessages;
import com.drabera.silfalite.model.TwitterHomeTimeline;
import com.drabera.silfalite.model.TwitterList;
import com.drabera.silfalite.model.TwitterMemberList;
import com.drabera.silfalite.model.TwitterMention;
import com.drabera.silfalite.model.TwitterMessage;
import com.drabera.silfalite.model.TwitterMutes;
import com.drabera.silfalite.model.TwitterSearchHistory;
import com.drabera.silfalite.model.TwitterSearchTweets;
import com.drabera.silfalite.model.TwitterSearchUsers;
import com.drabera.silfalite.model.TwitterStatus;
import com.drabera.silfalite.model.TwitterSubscribed;
import com.drabera.silfalite.model.TwitterSubscriberList;
import com.drabera.silfalite.model.TwitterTrend;
import com.drabera.silfalite.model.TwitterTrendAvailable;
import com.drabera.silfalite.model.TwitterTweetHashtags;
import com.drabera.silfalite.model.TwitterTweetUpdate;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.model.TwitterUserFavorites;
import com.drabera.silfalite.model.TwitterUserFollowers;
import com.drabera.silfalite.model.TwitterUserFollowing;
import com.drabera.silfalite.model.TwitterUserMemberships;
import com.drabera.silfalite.model.TwitterUserSubscribed;
import com.drabera.silfalite.model.TwitterUserTimeline;
import com.drabera.silfalite.util.PrefsEditor;

public class AppApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		PrefsEditor prefs = new PrefsEditor(AppApplication.this, "apps");
		
		// One value serves as both the database version and the stored preference version, so
		// raising it changes both.
		int current_version = 2;
		
		Configuration.Builder builder = new Configuration.Builder(this);
		builder.setDatabaseName("cache.db");
		builder.setDatabaseVersion(current_version);
		// 1024 * 1024 * 4 = 4,194,304 bytes.
		builder.setCacheSize(1024 * 1024 * 4);
		// Only the classes listed here are registered with this configuration, so a new model
		// class has to be added to this list.
		builder.addModelClasses(TwitterAccount.class, TwitterUser.class, TwitterStatus.class, TwitterMention.class, TwitterMessage.class, TwitterHomeTimeline.class, TwitterDirectMessages.class, TwitterTweetUpdate.class, TwitterSearchUsers.class, TwitterSearchTweets.class, TwitterSearchHistory.class, TwitterList.class, TwitterBlockList.class, TwitterMemberList.class, TwitterSubscriberList.class, TwitterSubscribed.class, TwitterTrend.class, TwitterTrendAvailable.class, TwitterBookmark.class, TwitterUserFavorites.class, TwitterUserFollowers.class, TwitterUserFollowing.class, TwitterUserMemberships.class, TwitterUserTimeline.class, TwitterUserSubscribed.class, TwitterTweetHashtags.class, TwitterMutes.class);
		
		// The second argument turns ActiveAndroid logging off; the database is initialized before
		// the version check so the upgrade hook can already use it.
		ActiveAndroid.initialize(builder.create(), false);
		
		// Run the upgrade hook once when the stored version is older than the current one
		if (prefs.getInt("version", -1) < current_version) {
			
			upgradeDatabase();
			
			// The version is written only after upgradeDatabase returns, so if the hook throws,
			// the old value stays and the hook runs again on the next launch; a fresh install
			// reads -1, which is below 2.
			prefs.putInt("version", current_version).commit();
			
		}
		
	}
	
	public void upgradeDatabase() {
		
	}
	
}
