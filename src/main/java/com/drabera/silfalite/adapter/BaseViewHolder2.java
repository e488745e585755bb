/*
 * Holds a title view and a container for a row of the search adapter, along with a reference back
 * to that adapter.
 */
package com.drabera.silfalite.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class BaseViewHolder2 {

    final SearchAdapter owner;

    TextView title;

    RelativeLayout container;

    BaseViewHolder2(SearchAdapter adapter) {
        this.owner = adapter;
    }

}
