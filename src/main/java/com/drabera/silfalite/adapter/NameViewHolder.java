/*
 * Caches a name row's layout and text view so SearchResultsAdapter can rebind them when the row's
 * view is reused.
 */
package com.drabera.silfalite.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class NameViewHolder {
    final SearchResultsAdapter adapter;
    
    RelativeLayout layout;
    TextView nameText;
    
    NameViewHolder(SearchResultsAdapter adapter) {
        this.adapter = adapter;
    }
}
