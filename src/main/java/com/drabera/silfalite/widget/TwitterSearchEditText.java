package com.drabera.silfalite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.drabera.silfalite.listener.KeyEventListener;

/**
 * Customized AutoComplete Text view for search with {@link KeyEventListener}
 * and added ability to set custom threshold for suggesting.
 */
public class TwitterSearchEditText extends AutoCompleteTextView {

	private KeyEventListener listener;
	/** Number of characters needed for suggestion to be used. */
	private int threshold = 1;

	public TwitterSearchEditText(Context context) {
		super(context);
	}

	public TwitterSearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwitterSearchEditText(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean enoughToFilter() {
		// With a threshold of 0 this is always true, so even empty text is filtered.
		return getText().length() >= threshold;
	}

	/**
	 * Return the threshold for triggering auto completion
	 * 
	 * @return threshold The number of characters for auto completion to be used.
	 */
	@Override
	public int getThreshold() {
		return threshold;
	}

	/**
	 * Forwards the back key to the {@link KeyEventListener} before the IME
	 * handles it.
	 */
	@Override
	public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {

		// Only the back key is forwarded. Other keys are ignored here.
		if (listener != null) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				listener.onKeyPress(keyCode, event);
				break;
			}
		}
		// Always false, so the IME still receives every key, including back.
		return false;
	}

	public void setOnTwitterSearchChangeListener(final KeyEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Set the number of characters needed for auto completion to be used.
	 * 
	 * @param threshold
	 *          The number of characters needed for auto completion, less than 0
	 *          will be set as 0
	 */
	@Override
	public void setThreshold(final int threshold) {
		// Negative values are clamped. For example, -3 becomes 0.
		this.threshold = threshold < 0 ? 0 : threshold;
	}

}
