/*
 * Text watcher for the user selector. On each change it swaps the adapter's single user cursor for
 * one matching the new text and records it under "searchUser" for reset().
 */
package com.drabera.silfalite.object;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.drabera.silfalite.adapter.SearchAdapter;
import com.drabera.silfalite.model.TwitterUser;

class UserSearchTextWatcher implements TextWatcher {
    final SearchBarController owner;
    final SearchAdapter adapter;
    /**
     * Holds the accountId that setUserView passes in.
     */
    final long userId;

    UserSearchTextWatcher(SearchBarController owner, SearchAdapter adapter, long userId) {
        this.owner = owner;
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String query = null;
        // TextUtils.isEmpty treats null and "" alike, so clearing the field queries with null, as
        // setUserView's first load does.
        if (!TextUtils.isEmpty(s)) query = s.toString();

        if (query != null) {
            adapter.swapCursor(query, TwitterUser.searchTop5Cursor(userId, query));
        } else {
            adapter.swapCursor(null, TwitterUser.searchTop5Cursor(userId, null));
        }
        owner.cursors.put("searchUser", adapter.getCursor());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
