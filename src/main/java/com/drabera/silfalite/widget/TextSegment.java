/*
 * One piece of TwitterTextView text, with its span and start/end range.
 */
package com.drabera.silfalite.widget;

class TextSegment
{
    final TwitterTextView textView;
    CharSequence text;
    TwitterTextSpan span;
    int start;
    int end;

    TextSegment(TwitterTextView ttv) {
        this.textView = ttv;
    }
}
