/*
 * Static helpers that fall back to a default on null or empty input, format numbers and times as
 * short strings from Android resources, truncate text, test text for emptiness or email shape, and
 * pull anchor text out of markup. The methods do not share any state. truncateWithDefault hands
 * its work to formatTimestamp. formatTimeUntil and formatTimeAgo both index the same time_units
 * string array, where by their thresholds indices 0 to 6 go with years, 30-day months, weeks,
 * days, hours, minutes and seconds.
 */
package com.drabera.silfalite.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.drabera.silfalite.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * StringUtils
 */
public class StringUtils {
    /**
     * Uses containsKey rather than a null check, so a key mapped to null returns null and not
     * defaultValue.
     */
    public static Object getMapValue(HashMap<String, Object> map, String key, Object defaultValue) {
        if (map != null && map.containsKey(key))
            return map.get(key);
        return defaultValue;
    }

    /**
     * Gets last element of list, or default element if the list is empty
     */
    public static <T> T getLastOrDefault(List<T> list, T defaultT) {
        if (list != null && !list.isEmpty())
            return list.get(list.size() - 1);
        return defaultT;
    }

    /**
     * Format numbers into short string notation (ex: 30,000 -> 30k)
     */
    public static String formatCompactNumber(int n) {
        String[] suffix = {"k", "m", "b", "t"};
        // Takes the digit count minus one. A negative n gives NaN from log10, which casts to 0, so
        // negatives come back unchanged as plain text.
        int size = (n != 0) ? (int) Math.log10(n) : 0;

        // Rounds size down to a multiple of 3 so each suffix covers one group of thousands. For
        // example, 30000 gives log10 4.47, so size 4 becomes 3.
        if (size >= 3) {
            while (size % 3 != 0) {
                size = size - 1;
            }
        }

        double notation = Math.pow(10, size);

        // Divides, then rounds to two decimals through Math.round(x*100)/100.0. For example,
        // 30000/1000 is 30.0, giving "30.0k", and 1234567 gives 1.23 and "1.23m".
        String result = (size >= 3) ? +(Math.round((n / notation) * 100) / 100.0d)
                + suffix[(size / 3) - 1] : +n + "";

        return result;
    }

    /**
     * Treats timestamp as epoch seconds and picks the largest unit strictly exceeded. For example,
     * 90000 seconds remaining gives the prefix, then 1, then timeSuffix[3]. Anything at or below
     * one second, including a time already past, shows as 1 of the seconds unit.
     */
    public static String formatTimeUntil(Context context, long timestamp) {
        long epoch = System.currentTimeMillis()/1000;
        long remaining = timestamp - epoch;

        final String timePrefix = context.getResources().getString(R.string.in_text);

        final String[] timeSuffix = context.getResources().getStringArray(R.array.time_units);
        if(remaining > 86400) {
            return timePrefix + (int) (remaining / 86400) + timeSuffix[3];
        } else if(remaining > 3600) {
            return timePrefix + (int) (remaining / 3600) + timeSuffix[4];
        } else if(remaining > 60) {
            return timePrefix + (int) (remaining / 60) + timeSuffix[5];
        } else if(remaining > 1) {
            return timePrefix + remaining + timeSuffix[6];
        } else {
            return timePrefix + "1" + timeSuffix[6];
        }
    }

    /**
     * Formats a millisecond timestamp string with the pattern from the
     * notification_date_short_format resource.
     */
    public static String truncateWithDefault(Context context, String timestamp) {
        final String pattern = context.getResources().getString(R.string.notification_date_short_format);
        return formatTimestamp(timestamp, pattern);
    }

    /**
     * The result is exactly maxLength long, made of the kept characters plus the dots. For
     * example, "abcdefghij" with maxLength 8 gives "abcde...". Null or short strings are returned
     * as they are.
     */
    public static String truncate(String str, final int maxLength) {
        if (str != null && str.length() > maxLength && str.length() >= THREE_DOTS.length())
            return str.substring(0, maxLength - THREE_DOTS.length()).concat(THREE_DOTS);
        return str;
    }

    private static final String THREE_DOTS = "...";

    /**
     * Long.valueOf expects epoch milliseconds and throws NumberFormatException on non-numeric
     * text. SimpleDateFormat formats in the default locale and time zone.
     */
    public static String formatTimestamp(String timestamp, String pattern) {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MILLISECOND, TimeZone.getDefault().getOffset(cal.getTimeInMillis()));
        return new SimpleDateFormat(pattern).format(new Date(Long.valueOf(timestamp)));
    }

    /**
     * Replaces old value in map for key. If no old value, just input as normal
     */
    public static <K, V> void putReplacing(K key, HashMap<K, V> map, V value) {
        // A null map is ignored. Otherwise key ends up mapped to value whether or not it was
        // present.
        if (map != null) {
            if (map.containsKey(key))
                map.remove(key);
            map.put(key, value);
        }
    }

    /**
     * Removes last item in list including when list is empty or null
     */
    public static <T> void removeLast(List<T> list) {
        // A null or empty list is left alone, with no exception.
        if (list != null && !list.isEmpty())
            list.remove(list.size() - 1);
    }

    /**
     * Checks if editText has no text
     */
    public static boolean isEditTextEmpty(EditText editText) {
        // A null view or text that is only whitespace counts as empty.
        return editText == null || editText.getText().toString().trim().equals("")
                || editText.getText().toString().trim().length() == 0;
    }

    /**
     * Checks if email is in proper format
     */
    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input is false; otherwise Android's Patterns.EMAIL_ADDRESS must match the
        // whole sequence.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Checks if string has no text
     */
    public static boolean isStringEmpty(String str) {
        return str == null || str.trim().equals("")
                || str.trim().length() == 0;
    }

    /**
     * Expects epoch milliseconds and returns "" for null, for ages of one second or less, and for
     * future times. delta/divisor is long division, so the value is already floored before
     * Math.ceil. For example, 90000 seconds gives 1 and then timeSuffix[3].
     */
    public static String formatTimeAgo(Context context, String datetimeString) {
        if (datetimeString != null) {
            long divisor;

            final Calendar calendar = Calendar.getInstance();

            // Despite the name, this holds the current time in milliseconds, matching the parsed
            // value.
            final long nowSeconds = Calendar.getInstance().getTimeInMillis();

            calendar.setTimeInMillis(Long.valueOf(datetimeString));

            long delta = (nowSeconds - calendar.getTime().getTime()) / 1000;

            final String[] timeSuffix = context.getResources().getStringArray(R.array.time_units);
            if (delta > 365 * 24 * 60 * 60) {
                divisor = 365 * 24 * 60 * 60;
                return ((int) Math.ceil(delta / divisor)) + timeSuffix[0];
            } else if (delta > 30 * 24 * 60 * 60) {
                divisor = 30 * 24 * 60 * 60;
                return ((int) Math.ceil(delta / divisor)) + timeSuffix[1];
            } else if (delta > 7 * 24 * 60 * 60) {
                divisor = 7 * 24 * 60 * 60;
                return ((int) Math.ceil(delta / divisor)) + timeSuffix[2];
            } else if (delta > 24 * 60 * 60) {
                divisor = 24 * 60 * 60;
                return ((int) Math.ceil(delta / divisor)) + timeSuffix[3];
            } else if (delta > 60 * 60) {
                divisor = 60 * 60;
                return ((int) Math.ceil(delta / divisor)) + timeSuffix[4];
            } else if (delta > 60) {
                divisor = 60;
                return ((int) Math.ceil(delta / divisor)) + timeSuffix[5];
            } else if (delta > 1) {
                divisor = 1;
                return (delta / divisor) + timeSuffix[6];
            }
        }
        return "";
    }

    /**
     * Returns the inner text of the last <a ...>...</a> in input, or null if none matches. For
     * example, "<a href=x>one</a><a href=y>two</a>" gives "two". Without DOTALL, a link whose text
     * spans a newline is not matched.
     */
    public static String extractLinkText(String input) {
        String linkText = null;
        Pattern p = Pattern
                .compile("<a[^>]+>(.*?)</a>");

        Matcher m = p.matcher(input);
        while (m.find()) {
            linkText = m.group(1);
        }
        return linkText;
    }

    /**
     * Move item to end of given list
     */
    public static <T> void moveToEnd(List<T> list, T item) {
        // Removes the first element equal to item, then appends item. An item not in the list is
        // simply appended, and a null list is a no-op.
        if (list != null) {
            int index = list.indexOf(item);
            if (index != -1)
                list.remove(index);
            list.add(item);
        }
    }
}
