/*
 * Text watcher for the keyword field that swaps the adapter's cursors on every change. It records
 * the new cursors in the controller's cursors map, so reset() closes the latest pair.
 */
package com.drabera.silfalite.object;

import android.text.Editable;
import android.text.TextWatcher;

import com.drabera.silfalite.adapter.SearchResultsAdapter;
import com.drabera.silfalite.model.TwitterSearchHistory;
import com.drabera.silfalite.model.TwitterUser;

class SearchTextWatcher implements TextWatcher {
    final SearchBarController owner;
    final SearchResultsAdapter adapter;
    final long accountId;

    SearchTextWatcher(SearchBarController owner, SearchResultsAdapter adapter, long accountId) {
        this.owner = owner;
        this.adapter = adapter;
        this.accountId = accountId;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String keyword = null;
        // Null or empty text becomes a null keyword. For example, "ab" queries history by the name
        // "ab", while deleting back to "" falls back to the whole account's history.
        if (s != null && s.length() > 0) keyword = s.toString();

        if (keyword != null) {
            adapter.swapCursors(keyword, TwitterSearchHistory.queryByName(accountId, keyword), TwitterUser.searchTop5Cursor(accountId, keyword));
        } else {
            adapter.swapCursors(null, TwitterSearchHistory.queryByAccount(accountId), TwitterUser.searchTop5Cursor(accountId, null));
        }

        // Stored even when the adapter returns null, which reset() then skips.
        owner.cursors.put("searchHistory", adapter.getNameCursor());
        owner.cursors.put("searchUser", adapter.getUserCursor());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
