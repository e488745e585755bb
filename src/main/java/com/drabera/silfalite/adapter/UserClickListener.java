/*
 * On a tap, sends the user id captured at bind time, with method "profile", to the search
 * adapter's StateCallback through onSave; nothing happens without a listener.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;

class UserClickListener implements View.OnClickListener {
    final SearchResultsAdapter adapter;
    /**
     * Fixed for the life of the listener; getView creates a new one on each bind.
     */
    final long userId;
    
    UserClickListener(SearchResultsAdapter adapter, long userId) {
        super();
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        extras.putLong("userId", userId);
        extras.putString("method", "profile");

        if (adapter.listener != null) {
            adapter.listener.onSave(extras);
        }
    }
}
