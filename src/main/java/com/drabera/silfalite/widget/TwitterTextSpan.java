/*
 * A clickable span for one tweet entity, holding its value and kind and reading its colors and
 * click listener from the owning TwitterTextView. A tap is passed to that listener, and the
 * selected flag changes how the span is drawn.
 */
package com.drabera.silfalite.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Twitter text span to make Mentions, Hashtags and Links more interactive
 */
final class TwitterTextSpan
        extends ClickableSpan
{
    final TwitterTextView textView;
    /**
     * The span itself does not redraw; the text view must be invalidated for a change here to
     * show.
     */
    private boolean selected = false;
    private String value;
    private EntityType entityType;

    public TwitterTextSpan(TwitterTextView ttv, String value, EntityType entityType) {
        this.textView = ttv;
        this.value = value;
        this.entityType = entityType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a tap does nothing.
        if (textView.tweetClickListener != null)
            textView.tweetClickListener.onEntityClick(widget, value, entityType);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // When selected, the text takes mentionColor on a hashtagColor background; otherwise it
        // takes linkColor on a transparent (0) background.
        ds.setColor(selected ? textView.mentionColor : textView.linkColor);
        ds.bgColor = selected ? textView.hashtagColor : 0;
        // Turned off after super, which would otherwise underline the span.
        ds.setUnderlineText(false);
    }
}
