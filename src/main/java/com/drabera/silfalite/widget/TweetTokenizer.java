package com.drabera.silfalite.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Custom tokenizer to identify a Tweet token
 * e.g. '@user' or '#hashtag'
 */
public class TweetTokenizer
        implements
        MultiAutoCompleteTextView.Tokenizer
{
    final TwitterTweetEditText editText;

    public TweetTokenizer(TwitterTweetEditText tete) {
        editText = tete;
    }

    /**
     * Returns the index of the first space at or after the cursor,
     * or the text's length if there is none.
     */
    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        // Example: "@bob hi" with cursor 1 returns 4.
        int len = text.length();

        while (cursor < len)
            if (text.charAt(cursor) != ' ')
                cursor++;
            else
                return cursor;

        return cursor;
    }

    /**
     * Returns the start of the token ending at the cursor, which begins
     * right after a space, '@' or '#'.
     */
    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        // Walks back to just after the nearest space, '@' or '#', so the marker is not part of the
        // token. Example: "hi @bob" with cursor 7 returns 4.
        int i = cursor;

        while (i > 0
                && text.charAt(i - 1) != ' '
                && text.charAt(i - 1) != '@'
                && text.charAt(i - 1) != '#')
            i--;

        return i;
    }

    /**
     * Appends one space so that the next word starts a new token.
     */
    @Override
    public CharSequence terminateToken(CharSequence text) {

        int i = text.length();

        while (i > 0 && text.charAt(i - 1) == ' ')
            i--;

        if (i > 0 && text.charAt(i - 1) == ' ') {
            return text;
        } else {
            // Spans keep their offsets because the added space comes after all of them.
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + " ");
                TextUtils.copySpansFrom((Spanned) text,
                                        0, text.length(),
                                        Object.class, sp, 0);
                return sp;
            } else {
                return text + " ";
            }
        }
    }
}
