/*
 * Shows tweet text with tappable spans for mentions, hashtags, cashtags and URLs. setTweetEntities
 * first removes the display URLs of entity maps from the text. It then runs each pattern from
 * TweetPatterns over the result and attaches a TwitterTextSpan for every match. onTouchEvent works
 * only once an entity click listener is set: it maps each touch to the span under it through
 * spanAt, keeps activeSpan selected while pressed and clicks the span found at the release point.
 * Colours come from styled attributes when any are supplied.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.object.ResultLists;
import com.drabera.silfalite.util.TweetPatterns;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Enhanced Text View for tweets. Has clickable ability for URL, Mentions,
 * Hashtags, and Cashtags.
 */
public class TwitterTextView extends TextView {

  /**
   * Default colours, replaced by readStyle when attributes are supplied.
   */
  int linkColor = 0xffff0000;
  int mentionColor = 0xffff0000;
  int hashtagColor = 0xffffffff;
  /**
   * Span under the current press; it is set on down or up and cleared on moving off, on release or
   * on cancel.
   */
  private TwitterTextSpan activeSpan = null;
  OnEntityClickListener tweetClickListener;

  public TwitterTextView(final Context context) {
    this(context, null);
  }

  public TwitterTextView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TwitterTextView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    readStyle(context, attrs);
  }

  /**
   * @param spannable
   * @param event
   * @return the span under the touch position, or null
   */
  private TwitterTextSpan spanAt(final Spannable spannable, final MotionEvent event) {
    TwitterTextSpan[] spans;
    TwitterTextSpan activeSpan = null;

    int x = (int) event.getX();
    int y = (int) event.getY();

    // Subtracting padding and adding scroll converts view coordinates into the coordinates Layout
    // expects.
    x -= getTotalPaddingLeft();
    y -= getTotalPaddingTop();

    x += getScrollX();
    y += getScrollY();

    final Layout layout = getLayout();
    final int line = layout.getLineForVertical(y);
    final int off = layout.getOffsetForHorizontal(line, x);

    // getOffsetForHorizontal clamps to the line end, so touches to the right of the text are
    // excluded here rather than matching a span that ends the line.
    if (x <= layout.getLineMax(line)) {
      spans = spannable.getSpans(off, off, TwitterTextSpan.class);
      // When several spans cover the offset, only the first is used.
      if (spans != null && spans.length > 0)
        activeSpan = spans[0];
    }
    return activeSpan;
  }

  private void readStyle(final Context context, final AttributeSet attrs) {
    setFocusable(true);
    setFocusableInTouchMode(true);
    TypedArray a;

    // With no attributes, as with the one-argument constructor which passes null, the field
    // defaults stay.
    if (attrs != null) {
      a = context.obtainStyledAttributes(attrs, R.styleable.twitterTextStyle);
      // Indexes 0, 1 and 2 are read as link, mention and hashtag colour, with the same defaults as
      // the field initialisers.
      linkColor = a.getColor(0, 0xffff0000);
      mentionColor = a.getColor(1, 0xffff0000);
      hashtagColor = a.getColor(2, 0xffffffff);
      a.recycle();
    }

  }

  private void
      addSpans(final ArrayList<TextSegment> list, final Spannable s, final Pattern pattern,
          final EntityType type) {
    Matcher matcher = pattern.matcher(s);
    // Every match becomes a segment; matches from different patterns are not checked for overlap.
    while (matcher.find()) {
      TextSegment segment = new TextSegment(this);
      int start = matcher.start();
      int end = matcher.end();
      segment.text = s.subSequence(start, end);
      segment.span = new TwitterTextSpan(this, segment.text.toString(), type);
      segment.start = start;
      segment.end = end;
      list.add(segment);
    }
  }

  public void setTweet(final String tweet, final ResultLists entities) {
    setTweetEntities(tweet, entities, true);
  }

  public void setTweetEntities(String tweet, final ResultLists entities, final boolean stripMedia) {

    if (tweet != null) {
      // The raw text is shown first; if stripping leaves text, it is replaced by the spanned
      // version below, otherwise the raw text stays while the view is hidden.
      setText(tweet);
      if (entities != null) {
        // Account entries are removed only when stripMedia is set and their display URL contains
        // pic.twitter.com, while favorite entries are removed whenever it contains twitter.com;
        // replace drops every occurrence, so "hi pic.twitter.com/x" with that display URL becomes
        // "hi ".
        if (stripMedia) {
          if (entities.account != null)
            for (Map<String, Object> media : entities.account) {
              String displayUrl = (String) media.get("displayUrl");
              if (displayUrl.contains("pic.twitter.com")) {
                tweet = tweet.replace(displayUrl, "");
              }
            }
        }
        if (entities.favorite != null)
          for (Map<String, Object> media : entities.favorite) {
            String displayUrl = (String) media.get("displayUrl");
            if (displayUrl.contains("twitter.com")) {
              tweet = tweet.replace(displayUrl, "");
            }
          }
      }

      // When stripping leaves nothing, the view is hidden. A later non-empty tweet makes it visible
      // again.
      if (tweet.length() > 0) {
        setVisibility(View.VISIBLE);

        ArrayList<TextSegment> list = new ArrayList<TextSegment>();
        // Spans are attached to a copy built from the stripped text, so match offsets refer to
        // that text.
        Spannable s = new SpannableString(tweet);

        // mentions
        addSpans(list, s, TweetPatterns.MENTION_PATTERN, EntityType.MENTION);
        // hashtags
        addSpans(list, s, TweetPatterns.HASHTAG_PATTERN, EntityType.HASHTAG);
        // cashtags
        addSpans(list, s, TweetPatterns.CASHTAG_PATTERN, EntityType.CASHTAG);
        // links
        addSpans(list, s, TweetPatterns.URL_PATTERN, EntityType.URL);

        // If any setSpan throws, the remaining segments are skipped and the text is still set with
        // the spans applied so far.
        try {
          for (TextSegment segment : list) {
            s.setSpan(segment.span, segment.start, segment.end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        } catch (Exception e) {}

        setText(s);

      } else {
        setVisibility(View.GONE);
      }
    }

  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    if (tweetClickListener != null) {
      int action = event.getAction();
      // A fresh Spannable is built from the current text on each event and used only for span
      // lookup.
      Spannable s = Spannable.Factory.getInstance().newSpannable(getText());

      // On release the span is looked up again at the release point, so lifting the finger off the
      // entity clicks nothing; down only marks the span selected.
      if (action == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
        activeSpan = spanAt(s, event);
        if (activeSpan != null) {
          activeSpan.setSelected(true);
          if (event.getAction() == MotionEvent.ACTION_UP) {
            activeSpan.onClick(this);
            activeSpan.setSelected(false);
          }
          invalidate();
        }

      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

        TwitterTextSpan span = spanAt(s, event);
        // Moving onto another span or off any span deselects the active one; the new span is not
        // selected until the next down or up.
        if (activeSpan != null && span != activeSpan) {
          activeSpan.setSelected(false);
          activeSpan = null;
          invalidate();
        }
      } else {
        // Any other action, such as cancel, clears the selection.
        if (activeSpan != null) {
          activeSpan.setSelected(false);
          invalidate();
        }
        activeSpan = null;
      }

    }
    // Every event is still passed on, so normal TextView handling runs and its result is returned.
    return super.onTouchEvent(event);
  }

  public void setOnTweetClickListener(final OnEntityClickListener listener) {
    tweetClickListener = listener;
  }

  /**
   * Shows plain text with spans; no entity URLs are removed.
   */
  public void setTweetText(final String tweet) {
    setTweetEntities(tweet, null, false);
  }
}
