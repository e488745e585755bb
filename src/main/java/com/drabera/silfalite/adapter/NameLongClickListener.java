/*
 * On a long press, sends the bound name with method "tweets" to the adapter's StateCallback
 * through onRestore, while a plain tap on the same row goes to onSave.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;

class NameLongClickListener implements View.OnLongClickListener {
    final SearchResultsAdapter adapter;
    final String name; 
    
    NameLongClickListener(SearchResultsAdapter adapter, String name) {
        super();
        this.adapter = adapter;
        this.name = name;
    }

    @Override
    public boolean onLongClick(View v) {
        Bundle extras = new Bundle();
        extras.putString("keyword", name);
        extras.putString("method", "tweets");

        if (adapter.listener != null) {
            adapter.listener.onRestore(extras);
        }
        
        // Returning false leaves the long press unconsumed, so the view can still fire its click
        // listener when the finger lifts.
        return false;
    }
}
