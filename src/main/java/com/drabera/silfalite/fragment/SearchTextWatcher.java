/*
 * Requeries the search suggestions on every text change. Non-empty text is used as the filter on
 * TwitterUser.searchTop5Cursor for the fragment's account, and empty text passes null.
 */
package com.drabera.silfalite.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.drabera.silfalite.adapter.SearchAdapter;
import com.drabera.silfalite.model.TwitterUser;

class SearchTextWatcher implements TextWatcher {

    final MutesFragment fragment;
    final SearchAdapter adapter;

    SearchTextWatcher(MutesFragment fragment, SearchAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String filter = null;
        // TextUtils.isEmpty is true for both null and zero-length text, so both cases leave the
        // filter null.
        if (!TextUtils.isEmpty(s))
            filter = s.toString();

        if (filter != null) {
            // Typing "ab" swaps in the cursor from searchTop5Cursor(accountId, "ab") together with
            // the filter "ab".
            adapter.swapCursor(filter,
                    TwitterUser.searchTop5Cursor(fragment.accountId, filter));
        } else
            adapter.swapCursor(null,
                    TwitterUser.searchTop5Cursor(fragment.accountId, null));
    }
}
