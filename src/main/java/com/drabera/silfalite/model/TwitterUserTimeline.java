/*
 * Stores one timeline entry that links an account and an ower id to a status and its user, and
 * offers static helpers that read and write those rows in the twitterusertimeline table through
 * raw SQL on the ActiveAndroid database. The two cursor queries join each entry to twitterstatus
 * and twitteruser by their uniqueId columns and return at most 500 rows, newest first, by the
 * entry's own createdAt. The absence checks look up composite string keys: uniqueId is
 * "owner:ower:twitter_id" and owerUniqueId is "my_id:hashtag". Callers own the returned cursors
 * and must close them.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Column.ConflictAction;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

@Table(id = "_id", name = "TwitterUserTimeline")
public class TwitterUserTimeline extends Model {
	
	/**
	 * The query text is spliced between the joins and ORDER BY, so it must be empty or a WHERE
	 * clause that qualifies any column shared by the joined tables.
	 */
	public static Cursor queryTimeline(String query) {
		
		return Cache.openDatabase().rawQuery("SELECT *, twitterusertimeline.createdAt as postedAt FROM twitterusertimeline INNER JOIN twitterstatus ON twitterstatus.uniqueId = twitterusertimeline.statusUniqueId INNER JOIN twitteruser ON twitteruser.uniqueId = twitterusertimeline.userUniqueId " + query + " ORDER BY postedAt DESC LIMIT 500", null);
		
	}
	
	public static void deleteTimeline(long owner, long hashtag, long status_id) {
		
		// Deletes every row matching all three ids, with hashtag compared against the owerId
		// column.
		Cache.openDatabase().execSQL("DELETE FROM twitterusertimeline WHERE accountId = " + owner + " AND owerId = " + hashtag + " AND statusId = " + status_id);
		
	}
	
	public static boolean isOwerTimelineAbsent(long my_id, long hashtag) {
		
		// For my_id 42 and hashtag 7 the key looked up is '42:7'.
		Cursor cursor = Cache.openDatabase().rawQuery("SELECT _id FROM twitterusertimeline WHERE owerUniqueId = '" + my_id + ":" + hashtag + "' LIMIT 1", null);
		
		int count = 0;
		
		if (cursor != null) {
			
			if (cursor.moveToFirst()) {
				
				// LIMIT 1 caps the count at 1, and moveToFirst only succeeds when a row exists, so
				// count ends as 0 or 1.
				count = cursor.getCount();
				
			}
			
			cursor.close();
			
		}
		
		// True when no row matched or the cursor was null.
		return count != 0 ? false : true;
		
	}
	
	public static Cursor queryByAccount(long account_id, long ower_id) {
		
		return Cache.openDatabase().rawQuery("SELECT *, twitterusertimeline.createdAt as postedAt FROM twitterusertimeline INNER JOIN twitterstatus ON twitterstatus.uniqueId = twitterusertimeline.statusUniqueId INNER JOIN twitteruser ON twitteruser.uniqueId = twitterusertimeline.userUniqueId WHERE twitterusertimeline.accountId = " + account_id + " AND twitterusertimeline.owerId = " + ower_id + " ORDER BY postedAt DESC LIMIT 500", null);
		
	}
	
	public static boolean isTimelineAbsent(long owner, long ower, long twitter_id) {
		
		// For owner 1, ower 2 and twitter_id 3 the key looked up is '1:2:3', the format stored in
		// uniqueId.
		Cursor cursor = Cache.openDatabase().rawQuery("SELECT _id FROM twitterusertimeline WHERE uniqueId = '" + owner + ":" + ower + ":" + twitter_id + "' LIMIT 1", null);
		
		int count = 0;
		
		if (cursor != null) {
			
			if (cursor.moveToFirst()) {
				
				count = cursor.getCount();
				
			}
			
			cursor.close();
			
		}
		
		return count != 0 ? false : true;
		
	}
	
	public static long getLatestStatusId(long account_id, long ower_id) {
		
		// Takes the first row by createdAt descending, so the newest entry for this account and
		// ower; with no rows the result is -1.
		TwitterUserTimeline item = new Select().from(TwitterUserTimeline.class).where("accountId = ? AND owerId = ?", account_id, ower_id).orderBy("createdAt DESC").executeSingle();
		
		return item != null ? item.statusId : -1;
		
	}
	
	public static long getOldestStatusId(long account_id, long ower_id) {
		
		// Same lookup sorted ascending, giving the oldest entry's statusId, or -1 when there are
		// none.
		TwitterUserTimeline item = new Select().from(TwitterUserTimeline.class).where("accountId = ? AND owerId = ?", account_id, ower_id).orderBy("createdAt ASC").executeSingle();
		
		return item != null ? item.statusId : -1;
		
	}
	
	/**
	 * Saving a row whose uniqueId already exists replaces the old row instead of failing.
	 */
	@Column(name = "uniqueId", unique = true, notNull = true, onUniqueConflict = ConflictAction.REPLACE)
	public String uniqueId;
	
	@Column(name = "accountId", index = true, notNull = true)
	public long accountId;
	
	@Column(name = "owerId", index = true, notNull = true)
	public long owerId;
	
	@Column(name = "owerUniqueId", index = true, notNull = true)
	public String owerUniqueId;
	
	@Column(name = "userId", index = true, notNull = true)
	public long userId;
	
	@Column(name = "userUniqueId", index = true, notNull = true)
	public String userUniqueId;
	
	@Column(name = "statusId", index = true, notNull = true)
	public long statusId;
	
	@Column(name = "statusUniqueId", index = true, notNull = true)
	public String statusUniqueId;
	
	/**
	 * Not marked notNull, so the retweeted columns can stay empty for entries that are not
	 * retweets.
	 */
	@Column(name = "retweetedUserId", index = true)
	public long retweetedUserId;
	
	@Column(name = "retweetedName")
	public String retweetedName;
	
	@Column(name = "retweetedScreenName")
	public String retweetedScreenName;
	
	@Column(name = "createdAt")
	public Date createdAt;
	
	@Column(name = "retweetedCreatedAt")
	public Date retweetedCreatedAt;
	
}
