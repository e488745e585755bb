/*
 * Caches the header row's layout and text view so SearchResultsAdapter can reuse them through the
 * view's tag.
 */
package com.drabera.silfalite.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class HeaderViewHolder {
    final SearchResultsAdapter adapter;
    
    RelativeLayout layout;
    TextView text;
    
    HeaderViewHolder(SearchResultsAdapter adapter) {
        this.adapter = adapter;
    }
}
