/*
 * Turns text typed into an embedded auto-complete field into removable tag views, laid out in a
 * horizontal row that scrolls sideways. setup builds a horizontal LinearLayout that first holds
 * only the edit text, and each committed entry is inserted as a tag in front of it. onEditorAction
 * commits on an IME next, done or go action or on Enter. It appends the text to the names list of
 * filterQuery, clears the input, scrolls to the end and passes the whole state to the listener.
 * Touch, focus, tag-click and pre-draw behaviour are handed to helper listener classes that each
 * receive this view.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.listener.ItemListener;
import com.drabera.silfalite.object.StringListState;
import com.drabera.silfalite.util.StringUtils;

/**
 * Horizontally scrolling filter input. Entered text is turned into removable
 * filter tags placed in front of the edit text.
 */
public class TwitterFilterEditText extends HorizontalScrollView implements TextView.OnEditorActionListener {

	/**
	 * Tags are inserted into container at indexes before this field, so it stays after them in the
	 * row.
	 */
	FilterAutoCompleteTextView editText;
	/** Listener notified when a filter tag is added. */
	ItemListener listener;
	/**
	 * Must be non-null by the time an editor action arrives, because onEditorAction reads its
	 * names list directly.
	 */
	StringListState filterQuery;
	LinearLayout container;

	public TwitterFilterEditText(Context context) {
		super(context);
		setup();
	}

	public TwitterFilterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public TwitterFilterEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}


	@SuppressWarnings("deprecation")
	private void setup() {
		setHorizontalScrollBarEnabled(false);
		// The container is not stretched to the viewport width when its content is narrower than
		// the view.
		setFillViewport(false);
		Context context = getContext();
		setOnTouchListener(new EditTextTouchListener(this));

		// Create a layout to contain the EditText
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER);

		editText = new FilterAutoCompleteTextView(this, context);
		editText.setOnEditorActionListener(this);
		
		// Create LayoutParams that match the parent's
		ViewGroup.LayoutParams parentparams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		addView(container, parentparams);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		container.addView(editText, params);
		
		LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
		editParams.gravity = Gravity.LEFT | 0x10;
		editText.setLayoutParams(editParams);

		editText.setHint(getResources().getString(R.string.tweet_filter_hint));
		editText.setTextColor(Color.parseColor("#80000000"));
		editText.setHintTextColor(Color.parseColor("#80000000"));
		// A 200 pixel minimum leaves room to type even when many tags fill the row.
		editText.setMinWidth(200);
		editText.setSingleLine(true);
		editText.setOnFocusChangeListener(new EditTextFocusListener(this));

	}

	/**
	 * Adds non-editable filter token by given text at the given index.
	 */
	final void addFilterTag(final String text, int index) {
		final Context context = getContext();
		FilterTokenView token = new FilterTokenView(this, context);
		token.setToken(text);
		token.setOnClickListener(new TagRemoveListener(this, token));

		// Create LayoutParams that match the parent's
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 10, 0);
		// index is a position among the container's children; onEditorAction passes the current
		// name count, so with two tags the third goes to index 2 and the edit text moves from 2 to
		// 3.
		container.addView(token, index, params);
	}

	@Override
	public void clearFocus() {
		// Only the inner field gives up focus; the scroll view's own clearFocus is not called.
		editText.clearFocus();
	}

	public EditText getEditText() {
		return editText;
	}

	public void getFocus() {
		editText.requestFocus();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean handle = false;
		// Commit the typed text as a filter tag on an IME action or Enter.
		if (actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String text = editText.getText().toString();

			// Empty text adds no tag, but the action is still consumed below.
			if (!StringUtils.isStringEmpty(text) && filterQuery.names != null) {
				// The tag is added at the old size before the name is appended, so each tag's view
				// index matches its index in names.
				addFilterTag(text, filterQuery.names.size());
				filterQuery.names.add(text);
				// Posted with a 100 ms delay instead of scrolling at once, so the scroll runs
				// after this call returns and the new tag has been added to the row.
				postDelayed(new ScrollToEndRunnable(this), 100L);
				editText.setHint("");
				editText.setText("");
				if (listener != null) {
					// The listener receives the whole filter state, not just the new text.
					listener.onItemSelected(filterQuery);
				}
			}

			// Returning true for every matched action, even when nothing was committed, stops the
			// default IME handling such as moving focus on next.
			handle = true;
		}
		return handle;
	}

	public void setFilterQuery(StringListState filterQuery) {
		// The state is passed to a pre-draw listener instead of being assigned here, so its work
		// runs on the next draw; a null argument is ignored.
		if (filterQuery != null)
			getViewTreeObserver().addOnPreDrawListener(new TagPreDrawListener(this, filterQuery));
	}

	/**
	 * Sets listener notified when a filter tag is added.
	 */
	public void setOnTwitterFilterChangeListener(
			final ItemListener listener) {
		this.listener = listener;
	}

}
