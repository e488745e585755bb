/*
 * Starts the map search from the keyboard when the IME action is Next, Done or Go, or when a key
 * event carries the Enter key code.
 */
package com.drabera.silfalite.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

	final MapSearchFragment owner;
	
	EditorActionListener(MapSearchFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onEditorAction(TextView view,
			int result, KeyEvent event) {
		if (result == EditorInfo.IME_ACTION_NEXT
		    		|| result == EditorInfo.IME_ACTION_DONE
				|| result == EditorInfo.IME_ACTION_GO
				|| event != null
					&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			owner.performSearch();
		}

		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs after the search starts.
		return false;
	}
}
