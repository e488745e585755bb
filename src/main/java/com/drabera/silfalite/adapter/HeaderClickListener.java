/*
 * Handles a tap on the search header row. It sends the adapter's current keyword, with method
 * "people", to the adapter's StateCallback through onSave, and does nothing when no listener is
 * set.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final SearchResultsAdapter adapter;

    HeaderClickListener(SearchResultsAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        // The keyword is read at tap time, so it reflects the most recent swapCursors call.
        extras.putString("keyword", adapter.keyword);
        extras.putString("method", "people");

        if (adapter.listener != null) {
            adapter.listener.onSave(extras);
        }
    }
}
