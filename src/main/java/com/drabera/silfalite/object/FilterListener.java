/*
 * Receives the StringListState each time the filter bar's query or option changes.
 */
package com.drabera.silfalite.object;

public interface FilterListener {
    void onFilterChanged(StringListState callback);
}
