/*
 * Runs TwitterBookmark's static queries against the app's database for account 7. The account
 * starts empty, then gets one user bookmark, which is read back with its name and type and counted
 * while it is enabled. The bookmark is then disabled and deleted, leaving the account empty again.
 */
package com.drabera.silfalite.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The database as AppApplication sets it up through the ActiveAndroid stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TwitterBookmarkTest {

    @Test
    public void savedBookmarkIsReadBackByTheModelsQueries() {
        assertTrue(TwitterBookmark.isBookmarkEmpty(7));
        // Adds user 42 under account 7. The type stored for it reads back as 4, which is the type
        // the not-bookmarked check is then given.
        TwitterBookmark.addUserBookmark(7, 42, "alice", 1);

        List<TwitterBookmark> bookmarks = TwitterBookmark.getBookmarks(7);
        assertEquals(1, bookmarks.size());
        assertEquals("alice", bookmarks.get(0).name);
        assertEquals(4, bookmarks.get(0).type);
        assertFalse(TwitterBookmark.isUserTypeNotBookmarked(7, 42, 4));
        // With 1 as its second argument, the count sees the bookmark while it is enabled;
        // setEnabledForUser with 0 removes it from that count.
        assertEquals(1, TwitterBookmark.countEnabledBookmarks(7, 1));

        TwitterBookmark.setEnabledForUser(7, 42, 0);
        assertEquals(0, TwitterBookmark.countEnabledBookmarks(7, 1));
        TwitterBookmark.deleteByUserId(7, 42);
        assertTrue(TwitterBookmark.isBookmarkEmpty(7));
    }
}
