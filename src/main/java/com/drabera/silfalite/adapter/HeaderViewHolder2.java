/*
 * Holds the title view of a settings header row; there is no click handling, so header rows only
 * display text.
 */
package com.drabera.silfalite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabera.silfalite.R;

class HeaderViewHolder2 extends RecyclerView.ViewHolder {

    final SettingsAdapter owner;

    TextView titleView;

    public HeaderViewHolder2(SettingsAdapter adapter, View itemView) {
        super (itemView);

        this.owner = adapter;

        this.titleView = (TextView) itemView.findViewById(R.id.settings_title);

    }

}
