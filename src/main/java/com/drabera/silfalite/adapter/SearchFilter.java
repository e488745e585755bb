/*
 * Supplies a Filter for SearchResultsAdapter that narrows nothing: it reports the adapter's
 * current totalCount and then refreshes or invalidates the adapter.
 */
package com.drabera.silfalite.adapter;

import android.widget.Filter;

class SearchFilter extends Filter {
    final SearchResultsAdapter adapter;
    
    SearchFilter(SearchResultsAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        filterResults.values = null;
        // The constraint is ignored; values stays null and only the count is used.
        filterResults.count = adapter.totalCount;
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // A count of zero marks the data as invalid, which AdapterViews treat as no longer
        // available.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
