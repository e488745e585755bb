/*
 * Focus handler for the keyword field: on gaining focus it reloads the adapter from the current
 * text, then reopens the drop-down and the keyboard; losing focus does nothing.
 */
package com.drabera.silfalite.object;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drabera.silfalite.adapter.SearchResultsAdapter;
import com.drabera.silfalite.model.TwitterSearchHistory;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.widget.TwitterSearchEditText;

class SearchFocusListener implements View.OnFocusChangeListener {
    final SearchBarController owner;
    final SearchResultsAdapter adapter;
    final TwitterSearchEditText editText;
    final long accountId;

    SearchFocusListener(SearchBarController owner, SearchResultsAdapter adapter, TwitterSearchEditText editText, long accountId) {
        this.owner = owner;
        this.adapter = adapter;
        this.editText = editText;
        this.accountId = accountId;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // History comes from queryByAccount for the whole account even when the field has
            // text, unlike SearchTextWatcher, which filters with queryByName.
            adapter.swapCursors(editText.getText().toString(), TwitterSearchHistory.queryByAccount(accountId), TwitterUser.searchTop5Cursor(accountId, editText.getText().toString()));
            editText.showDropDown();
            owner.inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }
}
