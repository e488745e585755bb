/*
 * On a tap, sends the name captured when the row was bound as the keyword, with method "tweets",
 * to the adapter's StateCallback through onSave; nothing happens without a listener.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;

class NameClickListener implements View.OnClickListener {
    final SearchResultsAdapter adapter;
    /**
     * Fixed at construction, so getView creates a new listener whenever a reused row shows a
     * different name.
     */
    final String name; 
    
    NameClickListener(SearchResultsAdapter adapter, String name) {
        super();
        this.adapter = adapter;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        extras.putString("keyword", name);
        extras.putString("method", "tweets");

        if (adapter.listener != null) {
            adapter.listener.onSave(extras);
        }
    }
}
