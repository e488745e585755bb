/*
 * A Filter that does no filtering of its own: it reports the search adapter's current count with
 * no values. That adapter is then refreshed when the count is above zero, or invalidated when it
 * is zero or less.
 */
package com.drabera.silfalite.adapter;

import android.widget.Filter;

class NotifyingFilter extends Filter {

    final SearchAdapter owner;

    NotifyingFilter(SearchAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence query) {
        FilterResults results = new FilterResults();
        results.values = null;
        results.count = owner.count;
        return results;
    }

    @Override
    protected void publishResults(CharSequence query, FilterResults result) {
        if (result.count > 0) {
            owner.notifyDataSetChanged();
        } else {
            owner.notifyDataSetInvalidated();
        }
    }

}
