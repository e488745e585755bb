/*
 * Checks three time helpers under Robolectric, which supplies a real Context:
 * StringUtils.formatTimeUntil turns an epoch-seconds reset into "in N" with one unit,
 * StringUtils.formatTimeAgo turns a millisecond stamp held as a string into a short age, and
 * AppUtils.isExpired tests a millisecond stamp against a period in minutes.
 */
package com.drabera.silfalite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rate-limit and time helpers the jobs' screens and maintenance rest on. */
@RunWith(RobolectricTestRunner.class)
public class TimeHelpersTest {

    @Test
    public void rateLimitResetIsShownAsTheTimeLeftInItsLargestUnit() {
        Context c = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;
        // twitter4j's reset time is in epoch seconds: a reset already past still reads "in 1s"
        assertEquals("in 1s", StringUtils.formatTimeUntil(c, now - 30));
        assertEquals("in 45s", StringUtils.formatTimeUntil(c, now + 45));
        // 930 seconds is 15.5 minutes, which reads 15m: the part minute is dropped, not rounded
        // up.
        assertEquals("in 15m", StringUtils.formatTimeUntil(c, now + 15 * 60 + 30));
        // 84,600 seconds is 23.5 hours, still under a day, so it stays in hours and reads 23h.
        assertEquals("in 23h", StringUtils.formatTimeUntil(c, now + 86400 - 1800));
        assertEquals("in 2d", StringUtils.formatTimeUntil(c, now + 2 * 86400 + 100));
    }

    @Test
    public void tweetAgesCountFromTheStoredMillisAndFutureOrMissingShowNothing() {
        Context c = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        assertEquals("", StringUtils.formatTimeAgo(c, null));
        assertEquals("", StringUtils.formatTimeAgo(c, "" + (now + 60000)));
        assertEquals("30s", StringUtils.formatTimeAgo(c, "" + (now - 30000)));
        assertEquals("3h", StringUtils.formatTimeAgo(c, "" + (now - 3 * 3600000 - 1000)));
        // Thirteen days is one whole week and six days, so it reads 1w rather than a count of
        // days.
        assertEquals("1w", StringUtils.formatTimeAgo(c, "" + (now - 13 * 86400000L)));
        assertEquals("1y", StringUtils.formatTimeAgo(c, "" + (now - 400 * 86400000L)));
    }

    @Test
    public void aStampIsExpiredOncePeriodMinutesHavePassedAndAMissingOneAlreadyIs() {
        long now = System.currentTimeMillis();
        // A stamp of zero or below counts as expired whatever the period.
        assertTrue(AppUtils.isExpired(0, 5));
        assertTrue(AppUtils.isExpired(-1, 5));
        assertFalse(AppUtils.isExpired(now - 4 * 60000, 5));
        // Exactly five minutes back is already expired, so reaching the period counts as passing
        // it.
        assertTrue(AppUtils.isExpired(now - 5 * 60000, 5));
        // the cache period is in minutes too (cache_defragement_time 1440 = "1 day")
        assertFalse(AppUtils.isExpired(now - 23 * 3600000L, 24 * 60));
    }
}
