/*
 * Click handler for the first filter button: it selects that button, clears the second, sets the
 * shared StringListState's count to 0 and reports the change.
 */
package com.drabera.silfalite.object;

import android.view.View;
import android.widget.ImageButton;

class FilterFirstOptionListener implements View.OnClickListener {
    final SearchBarController owner;
    final ImageButton button;
    final ImageButton button1;
    final StringListState filter;
    final FilterListener callback;

    FilterFirstOptionListener(SearchBarController owner, ImageButton button, ImageButton button1, StringListState filter, FilterListener callback) {
        this.owner = owner;
        this.button = button;
        this.button1 = button1;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // setFilterView2 passes the second button as button and the first as button1, so button1
        // is the one that was clicked.
        button.setSelected(false);
        button1.setSelected(true);
        filter.count = 0;
        callback.onFilterChanged(filter);
    }
}
