/*
 * Editor-action handler for the user selector. It does the same as UserClearClickListener when
 * next, done, go or Enter arrives with non-empty text.
 */
package com.drabera.silfalite.object;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabera.silfalite.adapter.SearchAdapter;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.TwitterSearchEditText;
import com.nineoldandroids.view.ViewHelper;

class UserEditorListener implements TextView.OnEditorActionListener {
    final SearchBarController owner;
    final TwitterSearchEditText editText;
    final ImageButton clearButton;
    final SelectionListener callback;
    final SearchAdapter adapter;

    UserEditorListener(SearchBarController owner, TwitterSearchEditText editText, ImageButton clearButton, SelectionListener callback, SearchAdapter adapter) {
        this.owner = owner;
        this.editText = editText;
        this.clearButton = clearButton;
        this.callback = callback;
        this.adapter = adapter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Example: Enter with "abc" closes the keyboard and the list, locks the button and the
        // field, reports "abc" to onNameSelected, then closes the cursor. Empty text changes
        // nothing.
        if (actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String query = v.getText().toString();
            if (!StringUtils.isStringEmpty(query)) {
                AppUtils.hideKeyboard(owner.activity);
                editText.dismissDropDown();
                ViewHelper.setAlpha(clearButton, 0.2f);
                clearButton.setEnabled(false);
                editText.setEnabled(false);

                callback.onNameSelected(query);
                if (adapter.getCursor() != null) adapter.getCursor().close();
            }
        }
        // Returns true in every case, unlike SearchEditorListener, which returns false after it
        // sends a query.
        return true;
    }
}
