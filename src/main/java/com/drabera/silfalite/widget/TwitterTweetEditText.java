/*
 * Multi-line tweet editor that finds whether the cursor sits in an @ or # token and holds a
 * suggestion adapter for each. setup installs a TweetTokenizer, a threshold of 1, both adapters
 * with no cursor yet and a TweetTextWatcher; the watcher and adapters receive this view. tokenType
 * and currentToken let them choose the adapter and the query text. All token helpers scan from the
 * selection start. closeCursors releases the adapters' cursors.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.MultiAutoCompleteTextView;

import com.drabera.silfalite.listener.KeyListener;

/**
 * Edit Text for a single tweet. Gives you all the @'s and hashtags for easy
 * completion.
 */
public class TwitterTweetEditText extends MultiAutoCompleteTextView {

	/** Adapter for finding and displaying @'s. */
	UserSuggestionAdapter mentionAdapter;
	/** Adapter for finding and displaying #'s. */
	HashtagSuggestionAdapter hashtagAdapter;
	/**
	 * Stays -1 until setAccountId is called.
	 */
	long accountId = -1l;
	/** Listener for events of this edit text. */
	OnPositionChangedListener tweetListener;
	private KeyListener keyListener;

	public TwitterTweetEditText(Context context) {
		super(context);
		setup();
	}

	public TwitterTweetEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public TwitterTweetEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	/**
	 * Finds the type of token at current cursor position.
	 * @return MENTION, HASHTAG, NONE
	 */
	final CompletionMode tokenType(CharSequence text, int cursor) {
		int selected = getSelectionStart();
		// Walks back from the character before the selection: "hi @bo" with the cursor at the end
		// meets 'o', 'b', then '@' and returns MENTION, while "a b" meets a space first and
		// returns NONE.
		for (int i = (selected - 1); i >= 0; i--) {
			if (text.charAt(i) == '@') {
				return CompletionMode.MENTION;
			} else if (text.charAt(i) == '#') {
				return CompletionMode.HASHTAG;
			} else if (text.charAt(i) == ' ') {
				return CompletionMode.NONE;
			}
		}
		// Also reached when the selection is at the start, since the loop then does not run.
		return CompletionMode.NONE;
	}

	final String currentToken(CharSequence text, int cursor) {
		// For "hi @bob" with the cursor at the end, start is 3 at the '@' and end is 7, giving
		// "@bob" and then "bob".
		int start = tokenStart(text, cursor);
		int end = tokenEnd(text, cursor);
		String token = "";
		if (end > start) {
			token = text.subSequence(start, end).toString();
		}
		// Only @ and # are removed; a leading space found by tokenStart is kept, so "say hi" with
		// the cursor at the end gives " hi".
		return token.replace("@", "").replace("#", "");

	}

	private void setup() {
		Context context = getContext();
		setTokenizer(new TweetTokenizer(this));
		// Suggestions may start after a single typed character.
		setThreshold(1);
		setRawInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

		/*
		 * Setup Cursor and Adapter for suggesting
		 */
		mentionAdapter = new UserSuggestionAdapter(this, context,
				null);
		hashtagAdapter = new HashtagSuggestionAdapter(this, context,
				null);

		addTextChangedListener(new TweetTextWatcher(this));

	}

	/**
	 * Finds the start position of the current token
	 */
	private int tokenStart(CharSequence text, int cursor) {
		int selected = getSelectionStart();
		int i;
		// Index 0 is never checked, so with no delimiter before the cursor the loop ends and 0 is
		// returned.
		for (i = (selected - 1); i > 0; i--) {
			if ((text.charAt(i) == ' ') || (text.charAt(i) == '@') || (text.charAt(i) == '#')) {
				return i;
			}
		}
		return i;
	}

	/**
	 * Finds the end position of the current token
	 */
	private int tokenEnd(CharSequence text, int cursor) {
		int selected = getSelectionStart();
		int len = text.length();
		// Scans forward to the first space, comma, period, @ or #, or to the end of the text.
		for (int i = selected; i < len;) {
			if ((text.charAt(i) == ' ') || (text.charAt(i) == ',') || (text.charAt(i) == '.')
					|| (text.charAt(i) == '@') || (text.charAt(i) == '#')) {
				return i;
			} else {
				i++;
			}
		}

		return len;
	}

	public void closeCursors() {
		// A cursor is closed only when present and still open, so repeated calls do nothing
		// further.
		if (mentionAdapter != null && mentionAdapter.getCursor() != null && !mentionAdapter.getCursor().isClosed())
			mentionAdapter.getCursor().close();

		if (hashtagAdapter != null && hashtagAdapter.getCursor() != null && !hashtagAdapter.getCursor().isClosed())
			hashtagAdapter.getCursor().close();
	}

	public void insertText(String text) {
		Editable editable = getText();
		int selected = getSelectionStart();
		// Inserted at the selection start; any selected text is not replaced.
		editable.insert(selected, text);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyListener != null) {
			keyListener.onKeyDown(keyCode, event);
		}
		// Every key is forwarded, and false lets normal handling continue.
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public void setOnKeyPreImeListener(
			final KeyListener listener) {
		this.keyListener = listener;
	}


	public void setOnTwitterTweetEditTextListener(
			final OnPositionChangedListener listener) {
		this.tweetListener = listener;
	}

}
